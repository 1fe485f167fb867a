/*
 * Sends analytics events through MobclickAgent from one lazily created shared instance. An event
 * can go out bare, with a label value, or with a one-entry attribute map that holds the value
 * under the key "des".
 */
package com.syravel.vkeeper.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计事件。
 */
public class UmengEventUtils {

    private static UmengEventUtils instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized UmengEventUtils getInstance() {
        if (instance == null) {
            instance = new UmengEventUtils();
        }
        return instance;
    }

    public void SetUmeng(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Counts the event under the label value.
     */
    public void SetUmeng(Context context, String value, String eventId) {
        MobclickAgent.onEvent(context, eventId, value);
    }

    /**
     * Sends value as the event's description attribute.
     */
    public void SetUmengDes(Context context, String value, String eventId) {
        Map<String, String> map = new HashMap<>();
        map.put("des", value);
        MobclickAgent.onEvent(context, eventId, map);
    }
}
