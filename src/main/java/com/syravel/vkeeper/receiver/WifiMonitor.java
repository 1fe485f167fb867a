package com.syravel.vkeeper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns Wi-Fi broadcasts into the app's events: "WIFI_OFF" when Wi-Fi is switched off or its
 * network is lost, "IS_NETWORK" when a Wi-Fi network is connected, "WIFI_CHANGEING" while one is
 * being connected or disconnected. Registered by TabActivity for WIFI_STATE_CHANGED_ACTION and
 * NETWORK_STATE_CHANGED_ACTION.
 */
public class WifiMonitor extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (state == WifiManager.WIFI_STATE_DISABLED) {
                EventBus.getDefault().post("WIFI_OFF");
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info == null) {
                return;
            }
            switch (info.getState()) {
                case CONNECTED:
                    EventBus.getDefault().post("IS_NETWORK");
                    break;
                case DISCONNECTED:
                    EventBus.getDefault().post("WIFI_OFF");
                    break;
                case CONNECTING:
                case DISCONNECTING:
                    EventBus.getDefault().post("WIFI_CHANGEING");
                    break;
                default:
                    break;
            }
        }
    }
}
