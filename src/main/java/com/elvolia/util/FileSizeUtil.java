/*
 * Reports the size of a file or of a whole folder tree as readable text. getSize adds up file
 * lengths recursively, and formatFileSize picks the unit.
 */
package com.elvolia.util;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil {

    /**
     * 文件或文件夹(含子文件)的大小, 自动选用 B/KB/MB/GB
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        // A null path and a path that does not exist both give "0B".
        long size = 0;
        if (filePath != null) {
            size = getSize(new File(filePath));
        }
        return formatFileSize(size);
    }

    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when a folder can't be read, and that folder then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        // Units go up in steps of 1024, shown with two decimals: 1536 bytes gives "1.50KB", while
        // anything under 1024 is shown as a byte count such as "512B".
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        } else {
            return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }
    }
}
