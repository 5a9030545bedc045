/*
 * File-system helpers that take path strings, return early on null or empty input and swallow
 * exceptions instead of throwing.
 */
package com.evrebex.scorpion.teams.util;

import android.os.Environment;
import android.text.TextUtils;

import com.synevel.logger.Logger;

import java.io.File;

public class FileUtil {

    /**
     * Ends with a separator, so callers append a relative name directly.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    /**
     * Deletes depth-first, children before their parent, because File.delete removes only empty
     * directories; failures are ignored, so a partial delete reports nothing.
     */
    public static void deleteRecursively(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            File file = new File(filePath);
            if (file.exists() && file.isDirectory()) {
                File[] children = file.listFiles();
                // listFiles gives null when the directory cannot be read; the loop is then skipped
                // and the parent delete cannot succeed while children remain.
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        deleteRecursively(children[i].getAbsolutePath());
                    }
                }
            }
            file.delete();
        } catch (Exception e) {

        }
    }

    /**
     * False for an empty path or when the check throws; otherwise whether the path exists.
     */
    public static boolean exists2(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * True only when both paths are non-empty, the source exists and File.renameTo succeeds;
     * errors are logged and give false.
     */
    public static boolean rename(String path, String newNamePath) {
        Logger.warn("path: " + path + ", newNamePath:" + newNamePath);
        boolean flag = false;
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(newNamePath)) {
            return flag;
        }
        try {
            File file = new File(path);
            File newNameFile = new File(newNamePath);
            if (file.exists()) {
                flag = file.renameTo(newNameFile);
            }
        } catch (Exception e) {
            Logger.debug("rename error: " + e.toString());
        }
        return flag;
    }
}
