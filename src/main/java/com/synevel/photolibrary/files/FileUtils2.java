/*
 * Offers static file helpers over java.io.File: recursive deletion, creating a file along with its
 * missing parent directories, and byte-for-byte copying of a single file. Each helper logs or
 * swallows failures instead of throwing. Callers therefore learn about problems only through the
 * boolean result, or not at all in the case of deletion. The only shared state is the external
 * storage root, computed once when the class loads.
 */
package com.synevel.photolibrary.files;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils2 {
    private static final String TAG = "a";

    /**
     * 读写外部存储的根目录
     */
    public static final String externalRootPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator;

    /**
     * 递归删除文件
     *
     * @param pPath 文件或目录路径
     */
    public static void deleteRecursively(String pPath) {
        // Null or empty paths return at once without touching the file system.
        if (TextUtils.isEmpty(pPath)) {
            return;
        }
        try {
            File pFile = new File(pPath);
            // Children are deleted depth-first before the directory itself, because File.delete
            // removes only an empty directory; a plain file skips this block and is deleted
            // directly.
            if (pFile.exists() && pFile.isDirectory()) {
                File[] files = pFile.listFiles();
                // listFiles returns null when the path cannot be listed, so the loop is skipped
                // and the later delete fails quietly if the directory is not empty.
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursively(files[i].getAbsolutePath());
                    }
                }
            }
            pFile.delete();
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * 确定文件存在，不存在则建立目录和文件
     *
     * @param pFilePath 文件路径+名称
     * @param pType 为 1 时删除并重建已存在的文件
     */
    public static boolean ensureFile(String pFilePath, int pType) {
        if (TextUtils.isEmpty(pFilePath)) {
            return false;
        }
        boolean result = true;
        try {
            File file = new File(pFilePath);
            if (file.exists()) {
                // With type 1, an existing file is emptied by deleting and recreating it; any
                // other value leaves existing content intact and returns true.
                if (pType == 1) {
                    file.delete();
                    file.createNewFile();
                }
            } else {
                File parent = file.getParentFile();
                // Missing parent directories are created first, since createNewFile throws when
                // the directory chain does not exist.
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            }
        } catch (Exception ex) {
            // A thrown exception, such as a permission error, reports false; a createNewFile call
            // that merely returns false still leaves the result true.
            result = false;
        }
        return result;
    }

    /**
     * 拷贝文件
     * <p>
     * 注意 这里只是拷贝文件，而不是文件夹
     *
     * @param sourceFile
     *            源文件
     * @param destFile
     *            目的文件
     * @return 是否拷贝成功
     *
     */
    public static boolean copyFile(File sourceFile, File destFile) {
        boolean result = false;
        // 检查源文件存在且可读
        if (!sourceFile.exists() || !sourceFile.isFile() || !sourceFile.canRead()) {
            return false;
        }
        // 创建目标文件所在目录
        if (destFile.getParentFile() != null && !destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        FileInputStream istream = null;
        FileOutputStream ostream = null;
        int byteCount;
        // Data is copied in 1024-byte chunks; a 2500-byte file takes reads of 1024, 1024 and 452
        // bytes before read signals the end.
        byte[] buffer = new byte[1024];
        try {
            istream = new FileInputStream(sourceFile);
            ostream = new FileOutputStream(destFile);
            while ((byteCount = istream.read(buffer)) > 0) {
                ostream.write(buffer, 0, byteCount);
            }

            result = true;
        } catch (FileNotFoundException e) {
            Log.d(TAG, "copy file failed, FileNotFoundException : " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "copy file failed, IOException : " + e.getMessage());
        } finally {
            // Closing runs whether or not the copy succeeded; a close error is only logged and
            // does not change the result already set.
            try {
                if (null != istream) {
                    istream.close();
                }
                if (null != ostream) {
                    ostream.close();
                }
            } catch (IOException e) {
                Log.d(TAG, "close stream exception, " + e.getMessage());
            }
        }

        return result;
    }
}
