package com.solvario.doloer.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.solvario.doloer.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's folders on external storage: <storage>/Android/data/com.solvario.doloer/ + temp/ or camera/.
 */
public class FileUtils {

    /**
     * The folder sub (e.g. "temp/") under the app's data folder, created if missing; ends with "/".
     */
    public static String getDataDir(String sub) {
        String dir = Environment.getExternalStorageDirectory().getPath() + AppConfig.STORE_DATA_PATH + sub;
        new File(dir).mkdirs();
        return dir;
    }

    public static File getCameraDir() {
        return new File(getDataDir(AppConfig.STORE_CAMERA_PATH));
    }

    /**
     * Writes bm as JPEG to the temp folder under fileName. A null bitmap writes nothing.
     */
    public static void saveBmpToTemp(Bitmap bm, String fileName) {
        if (bm == null) {
            return;
        }
        File file = new File(getDataDir(AppConfig.STORE_TEMP_PATH), fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
