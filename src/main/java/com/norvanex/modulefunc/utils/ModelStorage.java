package com.norvanex.modulefunc.utils;

import android.graphics.Bitmap;

/**
 * Holds the joined long screenshot of a page for the image viewer (IntentUtil.goPhoto without a url).
 */
public class ModelStorage {
    private static final ModelStorage instance = new ModelStorage();
    private Bitmap bitmap;

    public static ModelStorage getInstance() {
        return instance;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
