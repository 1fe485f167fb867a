/*
 * Handles JPush broadcasts, choosing work by intent action. A custom message is saved and
 * announced with "messageUpdate" on EventBus. A received notification increments a stored counter
 * and posts "message". An opened notification starts the message screen when a token is stored, or
 * the login screen when it is not. Other actions are only logged. printBundle builds a log dump of
 * all extras. Everything in onReceive runs inside one try block whose catch does nothing, so any
 * exception ends handling quietly.
 */
package com.syravel.vkeeper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.syravel.vkeeper.activitys.MallLoginActivity;
import com.syravel.vkeeper.activitys.MessageActivity;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.UmengEventUtils;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Passed as the first argument to every logger call in this class.
     */
    private static final String TAG = "JIGUANG-Example";
    private static final Logger logger = LoggerFactory.getLogger(MyReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The extras bundle is dereferenced by printBundle straight away, so a broadcast
            // without extras throws and ends in the empty catch.
            Bundle bundle = intent.getExtras();
            logger.error(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                logger.error(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                logger.error(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                // Overwrites any earlier custom message in the "messageUpdate" file, then posts an
                // event so subscribers can read it.
                SPUtils.getInstance().setLocalString("messageUpdate", bundle.getString(JPushInterface.EXTRA_MESSAGE), "messageUpdate");
                EventBus.getDefault().post("messageUpdate");
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                logger.error(TAG, "[MyReceiver] 接收到推送下来的通知" + bundle.getString(JPushInterface.EXTRA_ALERT));
                logger.error(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                // The count is kept as a string, and null means none has been stored yet, so the
                // first notification stores "1"; for example, a stored "4" becomes "5".
                String message = SPUtils.getInstance().getLocalString("message", "message");
                if (message != null) {
                    // A non-numeric stored value makes Integer.valueOf throw, and the outer catch
                    // then skips both the update and the event.
                    int num = Integer.valueOf(message);
                    int messages = num + 1;
                    SPUtils.getInstance().setLocalString("message", String.valueOf(messages), "message");
                } else {
                    SPUtils.getInstance().setLocalString("message", "1", "message");
                }

                // Posted after the counter is saved, so subscribers read the new count.
                EventBus.getDefault().post("message");
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                logger.error(TAG, "[MyReceiver] 用户点击打开了通知");

                //打开自定义的Activity
                if (!TextUtils.isEmpty(SPUtils.getInstance().getToken())) {
                    // The open branch clears all shown notifications and records an Umeng event
                    // before starting the message screen.
                    JPushInterface.clearAllNotifications(context);
                    UmengEventUtils.getInstance().SetUmeng(context, "message_exhibition");
                    // A stored token opens the message list; without one the login screen opens
                    // instead.
                    Intent i = new Intent(context, MessageActivity.class);
                    // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP
                    // brings an existing instance of the activity forward and removes the
                    // activities above it.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(context, MallLoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                logger.error(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Read from the intent's boolean extra, defaulting to false when the extra is
                // absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                logger.error(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                logger.error(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Each key is read with the getter for its known type: an int for the notification id and
        // a boolean for the connection flag. The JSON extra is expanded into one line per inner
        // key, and every other key is read as a string, so a non-string value prints as null.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            switch (key) {
                case JPushInterface.EXTRA_NOTIFICATION_ID:
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
                    break;
                case JPushInterface.EXTRA_CONNECTION_CHANGE:
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
                    break;
                case JPushInterface.EXTRA_EXTRA:
                    if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                        logger.error(TAG, "This message has no Extra data");
                        // An empty or missing extra string adds nothing for this key and moves on
                        // to the next one.
                        continue;
                    }

                    try {
                        JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                        Iterator<String> it = json.keys();

                        while (it.hasNext()) {
                            String myKey = it.next();
                            // Each inner pair is logged under the outer key, for example
                            // "key:<extra key>, value: [id - 7]"; optString gives an empty string
                            // when a value cannot be read.
                            sb.append("\nkey:").append(key).append(", value: [").
                                    append(myKey).append(" - ").append(json.optString(myKey)).append("]");
                        }
                    } catch (JSONException e) {
                        // On a parse failure, only pairs appended before the error remain for this
                        // key.
                        logger.error(TAG, "Get message extra JSON error!");
                    }

                    break;
                default:
                    sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
                    break;
            }
        }
        // Each entry starts with a newline; an empty bundle gives an empty string.
        return sb.toString();
    }


}
