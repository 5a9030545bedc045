/*
 * Sorts directories before regular files; any other pair compares by name, case-sensitively.
 */
package com.syviza.commons.util;

import java.io.File;
import java.util.Comparator;

/**
 * 文件排序比较器（目录优先）
 */
final class FileDirectoryFirstComparator implements Comparator<File> {

    @Override
    public int compare(File file1, File file2) {
        // Same-kind pairs, and paths that are neither kind, fall through to name order.
        if (file1.isDirectory() && file2.isFile())
            return -1;
        else if (file1.isFile() && file2.isDirectory())
            return 1;
        else
            return file1.getName().compareTo(file2.getName());
    }

}
