/*
 * download enqueues a DownloadManager request, keeps its id in downloadId and registers receiver
 * on the application context. The receiver ignores completions for other ids, unregisters itself
 * on the matching one, and starts the installer only when the stored status is successful. A later
 * download call overwrites downloadId.
 */
package com.syravel.vkeeper.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

/**
 * Downloads an APK with the system DownloadManager (progress in the notification bar, titled
 * name) and opens the installer when it has arrived.
 */
public class DownloadUtils {
    private Context mContext;
    private DownloadManager downloadManager;
    private long downloadId;

    public DownloadUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public void download(String url, String name) {
        // The file name is the URL's last path segment, so a path ending in /app/v2.apk gives
        // "v2.apk"; a URL with no path gives null, and then "update.apk" is used.
        String fileName = Uri.parse(url).getLastPathSegment();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS,
                fileName == null ? "update.apk" : fileName);
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // the broadcast comes from the system's download provider, another app
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_DOWNLOAD_COMPLETE arrives for every finished download, so other ids are
            // ignored, and so is a missing extra, which reads as -1.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            // Unregistered before the status check, so a failed download also releases the
            // receiver.
            mContext.unregisterReceiver(this);
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            try {
                // The broadcast also comes for failed or removed downloads; an empty cursor or any
                // status other than success installs nothing.
                if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        == DownloadManager.STATUS_SUCCESSFUL) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId),
                            "application/vnd.android.package-archive");
                    // NEW_TASK is required to start an activity from a non-activity context, and
                    // the read grant lets the installer open the download's content URI.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mContext.startActivity(install);
                }
            } finally {
                cursor.close();
            }
        }
    };
}
