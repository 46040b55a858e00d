/*
 * File helpers: deletion is passed to the code-push FileUtil, and the size is the file's length,
 * which is 0 for a missing file.
 */
package com.dalvano.util;

import android.support.annotation.Nullable;

import java.io.File;

public class FileUtil {

    /**
     * 删除文件或文件夹（递归），null 或不存在时不做处理
     */
    public static void deleteFileOrFolder(@Nullable File file) {
        com.zaldevan.codepush.utils.FileUtil.deleteFileOrFolderSilently(file);
    }

    /**
     * 文件大小，单位字节
     */
    public static long getFileSize(File file) {
        return file.length();
    }
}
