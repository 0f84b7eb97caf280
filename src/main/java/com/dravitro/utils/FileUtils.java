/*
 * File helpers for the app's internal storage. They build paths for the unpacked web app and for a
 * request cache folder, delete files recursively, copy streams into files and extract zip files.
 * unZip writes each file entry through copyInputStreamToFile.
 */
package com.dravitro.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    public static File getFileDir(Context context) {
        return context.getFilesDir();
    }

    /** 解压后的h5首页 */
    public static File getIndexFile(Context context) {
        // This only builds the path and does not check that the file exists.
        return new File(getFileDir(context), "theoneplus_webapp/index.html");
    }

    /** 网络请求缓存目录 */
    public static File getRequestCacheFileDir(Context context) {
        File dir = new File(context.getCacheDir(), "request_cache");
        if (!dir.exists()) {
            // The mkdirs result is not checked, so the folder returned may still be missing if
            // creation failed.
            dir.mkdirs();
        }
        return dir;
    }

    /** 删除文件或目录(递归) */
    public static boolean deleteGeneralFile(String path) {
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // The result reflects only this file. If a child could not be deleted, the directory stays
        // non-empty and this returns false.
        return file.delete();
    }

    public static void copyInputStreamToFile(InputStream inputStream, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // try-with-resources closes the caller's stream too, on success or on failure.
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the stream. Only len bytes of each 8 KB buffer are
            // written.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        }
    }

    /** 解压zip到目录，已有文件覆盖 */
    public static void unZip(String zipPath, String outDir) throws IOException {
        File root = new File(outDir);
        if (!root.exists()) {
            root.mkdirs();
        }
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are resolved under root, so "www/js/app.js" lands at
                // outDir/www/js/app.js.
                File target = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // copyInputStreamToFile creates parent folders, so file entries listed before
                    // their directory entries still extract.
                    copyInputStreamToFile(zipFile.getInputStream(entry), target);
                }
            }
        }
    }
}
