package com.solvario.doloer.utils;

import android.graphics.Bitmap;

public class ImageUtil {

    private static final int MAX_SIDE = 800;

    /**
     * Scales a photo down so that its longer side is at most 800 px; smaller ones are returned as
     * they are. Null gives null.
     */
    public static Bitmap comp(Bitmap image) {
        if (image == null) {
            return null;
        }
        int longer = Math.max(image.getWidth(), image.getHeight());
        if (longer <= MAX_SIDE) {
            return image;
        }
        float scale = (float) MAX_SIDE / longer;
        return Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale),
                Math.round(image.getHeight() * scale), true);
    }
}
