/*
 * Runs one GET against SportConfig's host on the AsyncTask background thread. The timer starts
 * before the connection opens and stops when the response code arrives, and the elapsed
 * milliseconds are stored and then returned. The constructor resolves an application context and
 * falls back to the application instance when given null. The String arguments passed to execute
 * are not read.
 */
package com.dravitro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dravitro.SportApplication;
import com.dravitro.SportConfig;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures the time (ms) to reach the configured host and saves it as float "ping" in the
 * "setting" preferences. A failure saves nothing.
 */
public class ConnectTest extends AsyncTask<String, Void, Float> {

    private final Context context;

    public ConnectTest(Context context) {
        if (context == null) {
            context = SportApplication.getInstance();
        }
        // The application context keeps the task from holding an Activity. It stays null only if
        // the application instance is null, and then doInBackground returns at once.
        this.context = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    protected Float doInBackground(String... strings) {
        if (context == null) {
            return null;
        }
        String host = SportConfig.getHost(context);
        if (StringUtils.isNullOrEmpty(host)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            long start = System.nanoTime();
            connection = (HttpURLConnection) new URL(host).openConnection();
            // Connecting and reading each wait up to 10 s before an exception ends the test with
            // null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            // Any answer of the server counts as reached.
            int code = connection.getResponseCode();
            // Nanoseconds are converted to milliseconds, so 152,000,000 ns / 1,000,000 = 152.0 ms.
            // The span covers name lookup, connecting and waiting for the headers.
            float ping = (System.nanoTime() - start) / 1000000f;
            L.i("ConnectTest host:" + host + ",code:" + code + ",ping:" + ping);
            SharedPreferences setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
            setting.edit().putFloat("ping", ping).apply();
            return ping;
        } catch (Exception e) {
            L.e("ConnectTest failed host:" + host + "," + e);
            return null;
        } finally {
            if (connection != null) {
                // Disconnect runs on success and on failure alike.
                connection.disconnect();
            }
        }
    }
}
