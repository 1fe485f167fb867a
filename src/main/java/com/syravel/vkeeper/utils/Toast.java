package com.syravel.vkeeper.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

/**
 * 可在任意线程调用的提示：在主线程显示。
 * duration is android.widget.Toast's LENGTH_SHORT (0) or LENGTH_LONG (1); style 1 shows it in the
 * middle of the screen, 0 at the system's place.
 */
public class Toast {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(final Context context, final String text, final int duration, final int style) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast toast = android.widget.Toast.makeText(context.getApplicationContext(), text, duration);
                if (style == 1) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        });
    }

    public static void show(Context context, int resId, int duration, int style) {
        show(context, context.getString(resId), duration, style);
    }
}
