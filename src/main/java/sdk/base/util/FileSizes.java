package sdk.base.util;

import java.io.File;
import java.util.Locale;

/**
 * Sizes of files, folders and free space, and their display form.
 */
public class FileSizes {

    /** Bytes this app may still write on the volume holding path (0 when path doesn't exist). */
    public static long getAvailableBytes(String path) {
        return new File(path).getUsableSpace();
    }

    public static boolean makeDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Size of a file, or the summed size of a folder's files. */
    public static long getSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }

    /** "512 B", "1.5 KB", "2.0 MB"…; si: 1000 instead of 1024 a step. */
    public static String format(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), "KMGTPE".charAt(exp - 1));
    }
}
