package com.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImgToBaseUtil {

    /**
     * Base64 (no line breaks) of bitmap encoded as format ("JPEG", "PNG" or "WEBP"). When bitmap
     * is null the image is read from imgPath.
     */
    public static String imgToBase64(String imgPath, Bitmap bitmap, String format) throws IOException {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(imgPath);
            if (bitmap == null) {
                throw new IOException("cannot decode " + imgPath);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.valueOf(format), 100, out);
        out.close();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
