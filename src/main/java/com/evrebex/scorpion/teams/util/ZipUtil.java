/*
 * Extracts every entry of a zip file into dir, creating folders as needed and overwriting files
 * that already exist.
 */
package com.evrebex.scorpion.teams.util;

import com.synevel.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Exceptions from opening, reading or writing propagate to the caller; the zip stream and each
     * output stream are closed in finally blocks.
     */
    public static void unzip(String zipFile, String dir) throws Exception {
        int BUFFER = 1024;
        ZipInputStream din = new ZipInputStream(new FileInputStream(zipFile));
        try {
        ZipEntry entry;
        while ((entry = din.getNextEntry()) != null) {
            String filename = entry.getName();
            // 跳过会写到目标目录之外的条目
            if (!new File(dir, filename).getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator)) {
                // Example: an entry named ../x resolves to the parent of dir and is skipped; an
                // entry that resolves to dir itself also fails, since a separator must follow.
                continue;
            }
            if (entry.isDirectory()) {
                // Drops the trailing slash that marks a directory entry, so "a/b/" becomes "a/b".
                filename = filename.substring(0, filename.length() - 1);
                File file = new File(dir + File.separator + filename);
                file.mkdirs();
                continue;
            }

            Logger.warn("ZIP", dir + File.separator + filename);

            File file = new File(dir + File.separator + filename);
            if (!file.exists()) {
                Logger.warn("ZIP", "Create the file:" + dir + File.separator + filename);
                // Parent folders are made here because a file entry may come before, or without,
                // its directory entry.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            // Opening the stream truncates any existing file, so a later entry with the same name
            // replaces the earlier one.
            FileOutputStream out1 = new FileOutputStream(file);
            try {
            byte[] buffer = new byte[BUFFER];
            int count;
            // read returns -1 at the end of the current entry, not of the whole archive, so only
            // this entry is copied.
            while ((count = din.read(buffer)) != -1) {
                out1.write(buffer, 0, count);
                out1.flush();
            }
            } finally {
                out1.close();
            }
        }
        } finally {
            din.close();
        }
    }
}
