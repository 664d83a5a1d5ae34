package com.teldalin.weishu.manager;

import com.jph.takephoto.app.TakePhoto;

/**
 * Starts picture picks from the gallery. The result comes back to the TakePhoto's listener.
 */
public class PictureManagerAdmin {

    private PictureManagerAdmin() {
    }

    private static class SingletonInstance {
        private static final PictureManagerAdmin instance = new PictureManagerAdmin();
    }

    public static PictureManagerAdmin getInstance() {
        return SingletonInstance.instance;
    }

    /**
     * Picks up to limit pictures from the gallery.
     *
     * @param crop     not supported: the pictures are never cropped (every caller passes false)
     * @param compress not supported: the pictures are never compressed (every caller passes false)
     */
    public void loadPicture(TakePhoto takePhoto, boolean crop, boolean compress, int limit) {
        if (limit > 1) {
            takePhoto.onPickMultiple(limit);
        } else {
            takePhoto.onPickFromGallery();
        }
    }
}
