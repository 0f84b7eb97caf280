/*
 * Checks the server for a newer H5 web bundle. When one exists, it shows the release notes,
 * downloads the zip packages and unpacks them. update() sends the stored H5 version to
 * requestGetClientDiff and fills the instance fields and lists from the JSON reply. It shows a
 * release dialog only when the stored version is below max_version. The dialog's confirm button
 * calls downloadZip(), which starts one PRDownloader download per zip path in a single loop
 * without waiting for earlier ones, while setUpdateProgress() folds their byte counts into one
 * percentage. When the completion count reaches the number of zips, the files are unpacked,
 * max_version is saved and an H5RefreshEvent is posted.
 */
package com.dravitro.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.dravitro.MainApi;
import com.dravitro.R;
import com.dravitro.SportApplication;
import com.dravitro.SportFactory;
import com.dravitro.evenbus.H5RefreshEvent;
import com.dravitro.k8.webview.util.SharedPreferencesUtils;
import com.dravitro.widget.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class H5UpdateManager {
    /**
     * Highest bundle version named by the reply's data object; it is compared with the stored
     * version before the dialog is shown, and saved once the whole batch is unpacked.
     */
    private long max_version = 0;
    /**
     * Total bytes of all zips, read from the reply's top-level all_file_size; it is the
     * denominator of the combined percentage in setUpdateProgress().
     */
    private long all_file_size = 0;
    private String zip_downloadPath = "";
    /**
     * The three lists get one entry each per client_zips element: the raw JSON, the local path in
     * the public Downloads directory, and the remote zip URL. They are appended to and not cleared
     * in this class, so a second update() on the same instance keeps the earlier entries.
     */
    private List<String> jsonArray_list = new ArrayList<>();
    private List<String> dataName_list = new ArrayList<>();
    private List<String> zipPath_list = new ArrayList<>();

    private WebView releaseWebView;
    private Button releaseConfirmBtn;
    private TextView tvReleaseTitle;

    /**
     * After the loop these hold the last client_zips element's values; they are only logged.
     */
    private int platform = 0;
    private long lVersion = 0;

    private ProgressBar downloadProgressBar;
    private Dialog myProgressDialog;
    private TextView tvPercentage;
    private TextView tvDownloading;
    private TextView tvDownloadText;

    /**
     * Percent done of whichever single file last reported progress.
     */
    private int singleProgress = 0;
    private int downLoadID;
    /**
     * Count of downloads that have completed; matching it with the zip count marks the end of the
     * batch.
     */
    private int current_file = 0;

    /**
     * 以 “versions” 和 “.zip” 切割 Zip 路徑，取第二段再加上 .zip 字串，
     * 即為下載Zip檔的檔名。
     */
    private String getDownZipName(String zipPath) {
        String name = zipPath.split("versions|.zip")[1] + ".zip";
        L.i("H5UpdateManager  getDownZipName name:" + name);
        return name;
    }

    /**
     * The request is only enqueued here; everything below runs later in the callback, after
     * update() has returned.
     */
    public void update(Activity activity) {
        // Stored bundle version, sent along with the app version and fixed platform arguments.
        long h5Version = SharedPreferencesUtils.getH5Version(activity);
        SportFactory.getHttpUtils().create(MainApi.class).requestGetClientDiff("12", DisplayUtil.getVersion(activity), h5Version, "android", 1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                L.i("H5UpdateManager update onResponse");
                if (response.isSuccessful()) {
                    try {
                        String body = response.body();
                        L.i("H5UpdateManager update onResponse body:" + body);
                        JSONObject jsonObject = new JSONObject(body);
                        L.i("MainActivity requestGetClientDiff jsonObject: " + jsonObject);
                        int status = jsonObject.optInt("status");
                        // Any status other than 1, including a missing field that optInt reads as
                        // 0, ends the check silently.
                        if (status != 1) {
                            return;
                        }
                        String str_releaseTitle = null;
                        String str_releaseNote = null;
                        String str_serverTime = null;
                        int msg_code = 0;
                        JSONArray jsonArray = null;
                        // Parse failures in this block are only printed, so the dialog below is
                        // still built from whatever fields were read before the failure.
                        try {
                            str_releaseTitle = jsonObject.optString("release_title");
                            str_releaseNote = jsonObject.optString("release_note");
                            str_serverTime = jsonObject.optString("server_time");
                            msg_code = jsonObject.optInt("msg_code");

                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                jsonArray = data.optJSONArray("client_zips");
                                max_version = data.optLong("max_version");
                                // Read from the top-level object, not from data.
                                all_file_size = jsonObject.optLong("all_file_size");
                                if (jsonArray != null) {
                                    int len = jsonArray.length();
                                    for (int i = 0; i < len; i++) {
                                        // Each iteration overwrites platform, lVersion and
                                        // zip_downloadPath, so after the loop they describe the
                                        // last element.
                                        platform = jsonArray.optJSONObject(i).optInt("platform");
                                        lVersion = jsonArray.optJSONObject(i).optLong("version");
                                        zip_downloadPath = jsonArray.optJSONObject(i).optString("zip_path");
                                        zipPath_list.add(zip_downloadPath);
                                        // downloadZip() saves to this same path and unZipArray
                                        // later reads it, so both sides must derive the name with
                                        // getDownZipName from the same URL.
                                        dataName_list.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + getDownZipName(zip_downloadPath));
                                        jsonArray_list.add(jsonArray.get(i).toString());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The release dialog is built even when no update is needed; only the
                        // version check below decides whether it is shown.
                        Dialog releaseDialog = new Dialog(activity);
                        releaseDialog.setContentView(R.layout.release_note_webview);
                        // Not cancelable, so the confirm button is the only way out of the dialog.
                        releaseDialog.setCancelable(false);
                        Window releaseWindow = releaseDialog.getWindow();
                        releaseWindow.setGravity(Gravity.CENTER);
                        releaseWindow.setLayout(DisplayUtil.getScreenWidth(activity) - (DisplayUtil.dpToPx(activity, 15)), WindowManager.LayoutParams.WRAP_CONTENT);
                        releaseWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        releaseWindow.setDimAmount(0.5f);

                        releaseWebView = releaseDialog.findViewById(R.id.release_webview);
                        releaseConfirmBtn = releaseDialog.findViewById(R.id.btnUpdate);
                        tvReleaseTitle = releaseDialog.findViewById(R.id.tv_releaseTitle);
                        tvReleaseTitle.setText(str_releaseTitle);
                        releaseWebView.getSettings().setJavaScriptEnabled(true);
                        releaseWebView.getSettings().setLoadWithOverviewMode(true);
                        releaseWebView.getSettings().setUseWideViewPort(true);
                        // The release note is rendered as HTML with a null base URL.
                        releaseWebView.loadDataWithBaseURL(null, str_releaseNote, "text/html", "UTF-8", null);

                        // Starts every download collected above, then closes the release dialog.
                        releaseConfirmBtn.setOnClickListener(v -> {
                            downloadZip(activity, zipPath_list);
                            releaseDialog.cancel();
                        });

                        L.i("H5UpdateManager  update onResponse str_releaseNote: " + str_releaseNote +
                                ",max_version: " + max_version + ",msg_code: " + msg_code + ",platform: " + platform +
                                ",zip_path: " + platform + ",version: " + lVersion + ",zip_path: " + zip_downloadPath + ",server_time: " + str_serverTime + ",status: " + status + ",長度: " + (jsonArray == null ? 0 : jsonArray.length()) +
                                ",all_file_size: " + all_file_size);
                        L.i("H5UpdateManager  update onResponse getH5Version: " + SharedPreferencesUtils.getH5Version(SportApplication.getInstance()) + ",max: " + max_version);
                        // An equal or newer stored version ends here without showing the dialog,
                        // so downloads only start when max_version is greater.
                        if (SharedPreferencesUtils.getH5Version(SportApplication.getInstance()) >= max_version) {
                            return;
                        }
                        releaseDialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                L.i("H5UpdateManager update onFailure");
            }
        });
    }

    /**
     * Starts one download per URL in list order. Completion is tracked by comparing current_file
     * with the list size taken on entry.
     */
    private void downloadZip(final Activity activity, List<String> str_zip_downloadPaths) {
        int down_size = str_zip_downloadPaths.size();
        L.i("H5UpdateManager downloadZip down_size:" + down_size);
        for (String str_zip_downloadPath : str_zip_downloadPaths) {
            // An empty URL stops the loop, so neither it nor any later URL is downloaded, and
            // current_file can then never reach down_size for this batch.
            if (str_zip_downloadPath.isEmpty()) {
                return;
            }

            // The progress dialog and its views are built once and reused for every file; later
            // iterations only show it again.
            if (myProgressDialog == null) {

                myProgressDialog = new Dialog(activity);
                myProgressDialog.setContentView(R.layout.download_progress);
                // 點其他地方無法對話框消失
                myProgressDialog.setCancelable(false);
                Window window = myProgressDialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(DisplayUtil.getScreenWidth(activity) - (DisplayUtil.dpToPx(activity, 15)), WindowManager.LayoutParams.WRAP_CONTENT);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(0.5f);
                downloadProgressBar = myProgressDialog.findViewById(R.id.download_progress);
                tvPercentage = myProgressDialog.findViewById(R.id.tvPercentage);
                tvDownloading = myProgressDialog.findViewById(R.id.tvDownloading);
            }

            // show() can throw if the activity's window is no longer valid; the error is printed
            // and the download still starts.
            try {
                myProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The enabled database lets PRDownloader keep download state for resuming; both
            // timeouts are 30 seconds.
            PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                    .setDatabaseEnabled(true)
                    .setReadTimeout(30_000)
                    .setConnectTimeout(30_000).build();

            // Re-initialized with the same config on every iteration, before each download is
            // built.
            PRDownloader.initialize(activity, config);

            // Saves into the public Downloads directory under getDownZipName, which matches the
            // path recorded in dataName_list. Accept-Encoding identity asks for an uncompressed
            // body, so the byte counts refer to the zip file itself.
            downLoadID = PRDownloader.download(str_zip_downloadPath, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), getDownZipName(str_zip_downloadPath))

                    .setHeader("Accept-Encoding", "identity")
                    .build()
                    .setOnStartOrResumeListener(() -> Log.d("kaka", "開始下載" + getDownZipName(str_zip_downloadPath)))
                    .setOnProgressListener(progress -> {
                        if (myProgressDialog != null) {

                            // Adds this file's byte count to the combined total before the
                            // per-file percent is computed.
                            setUpdateProgress(str_zip_downloadPath, progress.currentBytes, progress.totalBytes);

                            // Per-file percent: 512 of 1024 bytes gives 0.01 * 512 / 1024 * 10000
                            // = 50.
                            singleProgress = (int) (0.01 * progress.currentBytes / progress.totalBytes * 10000);
                            if (singleProgress == 100) {
                                tvDownloading.setText("" + current_file);
                            }

                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Completion callbacks of the concurrent downloads can arrive in any
                            // order, so only the count decides when the batch is done, not which
                            // file finished.
                            current_file += 1;
                            if (current_file == down_size) {// 檔案下載完成後執行解壓縮
                                // Unpacks every recorded path, including entries left in the list
                                // by an earlier update() on this instance.
                                HybridVersionUpdateService.unZipArray(dataName_list);

                                SharedPreferencesUtils.saveH5Version(activity, max_version);

                                if (myProgressDialog != null) {
                                    myProgressDialog.dismiss();
                                }
                                // Posted only after unpacking and saving the version.
                                EventBusUtils.post(new H5RefreshEvent());
                            } else {
                                tvDownloading.setText("" + current_file);

                            }
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            L.i("H5UpdateManager downloadZip  onError：" + (error == null ? null : error.getServerErrorMessage()));
                            if (myProgressDialog != null) {
                                myProgressDialog.dismiss();
                            }

                            // A failed file is never counted, so the completion branch is not
                            // reached for this batch. With the stored force-update flag set, the
                            // activity is closed and a failure toast is shown.
                            if (SharedPreferencesUtils.getForce_update(SportApplication.getInstance())) {
                                activity.finish();
                                ToastUtil.showShortMsg(SportApplication.getInstance(), activity.getResources().getString(R.string.zip_update_failed));
                            }
                        }
                    });
        }
    }

    /**
     * Latest byte count per download URL. Each progress callback replaces its own entry, and the
     * sum of all entries is the combined progress.
     */
    Map<String, Long> nowCurrentBytes = new HashMap<>();
    private long nowCurrent;

    /**
     * synchronized so progress callbacks from several downloads update the map and the sum one at
     * a time.
     */
    private synchronized void setUpdateProgress(String str_zip_downloadPath, long currentBytes, long totalBytes) {

        nowCurrentBytes.put(str_zip_downloadPath, currentBytes);
        // Reset before summing, because the total is recomputed from the whole map on every call.
        nowCurrent = 0;
        for (String s : nowCurrentBytes.keySet()) {
            nowCurrent += nowCurrentBytes.get(s);
        }
        // With 300 and 200 bytes so far and all_file_size 1000 this gives 0.01 * 500 / 1000 *
        // 10000 = 50. If all_file_size is 0, the division yields Infinity, or NaN when no bytes
        // have arrived, and the int cast turns these into Integer.MAX_VALUE or 0.
        int progress = (int) ((0.01 * nowCurrent) / all_file_size * 10000);
        tvPercentage.setText("" + progress);
        downloadProgressBar.setProgress(progress);

        // Only an exact 100 closes the dialog here; otherwise onDownloadComplete dismisses it
        // after unpacking.
        if (progress == 100) {
            if (myProgressDialog != null) {// 總進度到達100；版本號在解壓縮後才儲存
                myProgressDialog.dismiss();
            }
        }
    }

}
