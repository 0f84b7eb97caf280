/*
 * Unpacks downloaded H5 zip files into a theoneplus_webapp folder under the app's file directory
 * and declares a callback interface for bundle downloads.
 */
package com.dravitro.utils;

import android.util.Log;

import com.downloader.Progress;
import com.dravitro.SportApplication;

import java.io.File;
import java.util.List;

public class HybridVersionUpdateService {


    /**
     * 解壓檔案
     */
    public static boolean unZipFile(File zipFile) {
        // Returns false when the file is missing or unpacking throws, and true only after
        // FileUtils.unZip returns.
        if (!zipFile.exists()) {
            L.i("檔案不存在");
            return false;
        } else {
            L.i("檔案解壓縮中: " + zipFile.getName());
            try {
                // Every zip goes into this one folder, which is created on first use.
                File webAppDir = new File(FileUtils.getFileDir(SportApplication.getInstance()), "theoneplus_webapp");
                if (!webAppDir.exists()) {
                    webAppDir.mkdirs();
                }

                FileUtils.unZip(zipFile.getAbsolutePath(), webAppDir.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }


    /**
     * Unpacks in list order and ignores each result, so one failed file does not stop the rest.
     */
    public static void unZipArray(List<String> pathNameArray) {
        for (String path : pathNameArray) {
            Log.d("TAG", "解壓縮了: " + path);
            unZipFile(new File(path));
        }
    }

    /**
     * 下載 H5 封包的回調
     */
    public interface IDownloadHybrid {
        void onStarted();

        void success();

        void onError();

        void onFinish();

        void onProgressUpdate(Progress progress);
    }


}
