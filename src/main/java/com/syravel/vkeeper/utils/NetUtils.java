/*
 * Network checks through one process-wide instance. isNetWork and isWifi read
 * ConnectivityManager's active network at call time. isNetWorkAvailableOfGet probes a URL over
 * OkHttp and hands the answer to the main-thread handler through post.
 */
package com.syravel.vkeeper.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络状态。
 */
public class NetUtils {

    private static NetUtils instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized NetUtils getInstance() {
        if (instance == null) {
            instance = new NetUtils();
        }
        return instance;
    }

    private NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is missing or no network is active, and both callers treat null as
        // not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * true when some network is connected.
     */
    public boolean isNetWork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * true when the connected network is Wi-Fi.
     */
    public boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * GETs url and tells the callback on the main thread whether any reply came back.
     */
    public void isNetWorkAvailableOfGet(String url, final Comparable<Boolean> callback) {
        // A new client for each probe, with 5-second connect and read timeouts, so an unreachable
        // host reports false after about that long.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(callback, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any HTTP status, even 404 or 500, counts as reachable, and the body is closed
                // unread so the connection is released.
                response.close();
                post(callback, true);
            }
        });
    }

    private void post(final Comparable<Boolean> callback, final boolean available) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The Comparable serves only as a one-argument callback: compareTo receives the
                // result, its return value is discarded, and it runs on the main thread even
                // though OkHttp calls back on a background thread.
                callback.compareTo(available);
            }
        });
    }
}
