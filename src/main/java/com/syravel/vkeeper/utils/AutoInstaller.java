package com.syravel.vkeeper.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an APK and opens the system installer with it. The listener is told on the main
 * thread: onStart when the download begins, onComplete when it has ended (also when it failed).
 * The installer is the system's own screen, so onNeed2OpenService is never called.
 */
public class AutoInstaller {
    private static final String APK_NAME = "update.apk";
    private final Logger logger = LoggerFactory.getLogger(AutoInstaller.class);
    private Context mContext;
    private Handler handler = new Handler(Looper.getMainLooper());
    private OnStateChangedListener listener;

    private AutoInstaller(Context context) {
        mContext = context.getApplicationContext();
    }

    public static AutoInstaller getDefault(Context context) {
        return new AutoInstaller(context);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the download on its own thread. The listener may be set right after this call: it is
     * first told in a message posted to the main thread.
     */
    public void installFromUrl(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = download(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete();
                        }
                        if (apk != null) {
                            install(apk);
                        } else {
                            Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private File download(String url) {
        File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
        File apk = new File(dir, APK_NAME);
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    logger.error("apk download failed: HTTP " + response.code());
                    return null;
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(apk);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            return apk;
        } catch (Exception e) {
            logger.error("apk download failed", e);
            return null;
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Files may be handed to another app only through a content URI from Android 7 on.
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public interface OnStateChangedListener {
        void onStart();

        void onComplete();

        void onNeed2OpenService();
    }
}
