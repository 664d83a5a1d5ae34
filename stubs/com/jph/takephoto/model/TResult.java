/*
 * Stand-in for the TakePhoto library (com.jph.takephoto): the pictures of one pick.
 */
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {

    private final ArrayList<TImage> mImages;

    public TResult(ArrayList<TImage> images) {
        mImages = images;
    }

    public ArrayList<TImage> getImages() {
        return mImages;
    }
}
