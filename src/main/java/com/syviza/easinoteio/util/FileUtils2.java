/*
 * Static file helpers that delete a path recursively, rename a file, and save a Bitmap as a PNG
 * file. Deletion and rename return early on empty paths or missing files. Errors are printed
 * rather than thrown, so callers see failure only through the booleans that rename and saveBitmap
 * return.
 */
package com.syviza.easinoteio.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils2 {
    /**
     * Removes dir and everything beneath it.
     */
    public static void delete(String dir) {
        deleteRecursive(dir, true);
    }

    public static void deleteRecursive(String dir, boolean self) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        try {
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                return;
            }
            // Children are always deleted with self true, so self only decides whether the top
            // directory survives; deleteRecursive(d, false) empties d but keeps d.
            if (dirFile.isDirectory()) {
                File[] files = dirFile.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursive(files[i].getAbsolutePath(), true);
                    }
                }
            }
            if (self) {
                dirFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean rename(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return false;
        }
        try {
            File oldFile = new File(oldPath);
            if (oldFile.exists()) {
                // Returns the renameTo result; an empty path or a missing source gives false
                // instead.
                return oldFile.renameTo(new File(newPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean saveBitmap(String filePathAndName, Bitmap bitmap) {
        File file = new File(filePathAndName);
        // The path must have a parent component, and any missing parent directories are created
        // first.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The result of compress is not checked, so the method returns true unless opening the
            // stream throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
