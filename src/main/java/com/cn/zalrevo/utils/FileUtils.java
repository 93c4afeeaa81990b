package com.cn.zalrevo.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Size of a file, or of all files under a folder, in the unit sizeType names (1 B, 2 KB, 3 MB,
     * 4 GB); 0 for a path that does not exist.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        // A path that does not exist has length 0.
        double size = getSize(new File(filePath));
        switch (sizeType) {
            case 2:
                return size / 1024;
            case 3:
                return size / 1048576;
            case 4:
                // Each unit is 1024 times the last: 3145728 bytes with sizeType 3 gives 3.0.
                return size / 1073741824;
            default:
                return size;
        }
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles() is null for a folder that cannot be read, which then counts as 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }

    /**
     * Copies a file, creating the target's folder; false if it could not be copied.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        File target = new File(newPath);
        // newPath must include a folder. An existing target is overwritten.
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(oldPath); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Only the n bytes this read returned are written, since a read can fill part of
                // the buffer.
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
