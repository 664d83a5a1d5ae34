/*
 * Stand-in for the TakePhoto library (com.jph.takephoto): one picked picture, as a file on this
 * device (a copy in the app's cache dir).
 */
package com.jph.takephoto.model;

public class TImage {

    private final String mOriginalPath;

    public TImage(String originalPath) {
        mOriginalPath = originalPath;
    }

    public String getOriginalPath() {
        return mOriginalPath;
    }
}
