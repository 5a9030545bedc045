/*
 * Computes a file's MD5 digest as a lowercase hex string by streaming the file through
 * MessageDigest. A null path, a non-file or any read failure gives an empty string.
 */
package com.evrebex.scorpion.teams.util;

import com.synevel.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Utils {

    public static String fileMd5(File file) {
        if (file == null || !file.isFile() || !file.exists()) {
            return "";
        }

        MessageDigest digest;
        FileInputStream in = null;
        // The file is read in 8192-byte chunks, so it is not held in memory whole.
        byte[] buffer = new byte[8192];
        String md5 = "";

        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);

            int temp = -1;
            while ((temp = in.read(buffer)) != -1) {
                digest.update(buffer, 0, temp);
            }

            for (byte b : digest.digest()) {
                // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
                // "ffffffff"; padding turns 0x0a into "0a", giving 32 characters for 16 bytes.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                md5 += hex;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(e.toString());
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Logger.debug(ex.toString());
                }
            }
        }

        return md5;
    }
}
