package com.syravel.vkeeper.others.keeplive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.syravel.vkeeper.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps the app's process in the foreground, with an ongoing notification, while the VPN is up,
 * so the system does not end it. Started when the VPN has connected; stops itself when the VPN
 * has disconnected ("logout_succes") or failed ("error").
 */
public class KeepliveService extends Service {
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "keeplive";

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "VPN连接", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getString(R.string.weNet))
                .setContentText("VPN已连接")
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Subscribe
    public void eventMessage(String event) {
        if ("logout_succes".equals(event) || "error".equals(event)) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
