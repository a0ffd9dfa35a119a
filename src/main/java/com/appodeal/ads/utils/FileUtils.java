package com.appodeal.ads.utils;

import java.io.File;

/**
 * Deletes files and folders with all they hold.
 */
public class FileUtils {

    /**
     * Deletes a file, or a folder with its contents. Returns false if anything was left.
     */
    public static boolean delete(File file) {
        if (file.isDirectory()) {
            return deleteDirectory(file);
        }
        return !file.exists() || file.delete();
    }

    /**
     * Deletes the folder's contents, then the folder. Returns false if anything was left.
     */
    public static boolean deleteDirectory(File directory) {
        boolean deleted = true;
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleted &= delete(child);
            }
        }
        return (!directory.exists() || directory.delete()) && deleted;
    }
}
