/*
 * Static file helpers for building paths, checking that a file exists, deleting recursively and
 * extracting a zip. unzipFile reads the entries in order and streams each file's bytes through
 * copy, creating parent folders as needed. It refuses any entry whose canonical path lands outside
 * the destination.
 */
package com.zaldevan.codepush.utils;

import android.support.annotation.Nullable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    private static final int BUFFER_SIZE = 8192;

    public static String getPath(String parent, String child) {
        return new File(parent, child).getAbsolutePath();
    }

    public static boolean fileAtPathExists(@Nullable String path) {
        return path != null && new File(path).exists();
    }

    public static void deleteDirectoryAtPath(@Nullable String path) {
        if (path != null) {
            deleteFileOrFolderSilently(new File(path));
        }
    }

    /**
     * 删除文件或文件夹（递归），失败时不抛异常
     */
    public static void deleteFileOrFolderSilently(@Nullable File file) {
        // A null or missing file is ignored, so deleting the same path twice is harmless.
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so only folders recurse. Children go first
        // because delete fails on a folder that is not empty, and that failure is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrFolderSilently(child);
            }
        }
        file.delete();
    }

    /**
     * 将 zip 解压到指定文件夹，条目不得跳出该文件夹
     */
    public static void unzipFile(File zipFile, String destination) throws IOException {
        File destFolder = new File(destination);
        // The trailing separator keeps a sibling such as dest2 from passing the prefix check for
        // dest. For example, entry ../x resolves to the parent of dest and is refused.
        String destPrefix = destFolder.getCanonicalPath() + File.separator;
        ZipInputStream zipStream = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry = zipStream.getNextEntry();
            // An empty archive and bytes that are not a zip both give no first entry, and both end
            // as an IOException.
            if (entry == null) {
                throw new IOException(zipFile + " is not a zip or is empty");
            }
            for (; entry != null; entry = zipStream.getNextEntry()) {
                File file = new File(destFolder, entry.getName());
                if (!file.getCanonicalPath().startsWith(destPrefix)) {
                    throw new IOException(entry.getName() + " is outside " + destination);
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                // mkdirs is only judged when the parent is missing, so a folder that already
                // exists passes.
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("can't create folder " + parent);
                }
                // copy leaves zipStream open, so the loop can go on to the next entry.
                copy(zipStream, file);
            }
        } finally {
            zipStream.close();
        }
    }

    /**
     * 将流写入文件（不关闭输入流）
     */
    public static void copy(InputStream in, File file) throws IOException {
        // Any existing file is overwritten. The output is closed in finally even when a read
        // fails, while in stays open for the caller.
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
    }
}
