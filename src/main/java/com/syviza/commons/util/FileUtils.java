package com.syviza.commons.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small text-file helpers used by the device helpers and ZipUtils.
 */
public class FileUtils {

    /**
     * Whole content of the file, or null when it is missing or can't be read.
     */
    public static String getStringFromFile(String path) {
        return readTextFile(path);
    }

    /**
     * Writes content into dir/name, creating dir first; an existing file is replaced.
     */
    public static void writeStringToFile(String dir, String name, String content) throws Exception {
        ensureFolderExistence(dir);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Creates the folder and its parents when they don't exist; true when the folder is there.
     */
    public static boolean ensureFolderExistence(String folder) {
        File dir = new File(folder);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Content of the file with surrounding whitespace (such as the newline of sysfs files) trimmed,
     * or null when it is missing or can't be read.
     */
    public static String readTextFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }
}
