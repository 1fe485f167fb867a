package com.syravel.vkeeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syravel.vkeeper.receiver.InitService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its host would, with the replacement backend up, and prints what the first screen shows.
 * Not a test (no *Test name, so the normal run skips it): run it with {@code mvn -B -q test -Dtest=AppStart}.
 * The host's part only: Robolectric creates MyApplication from the manifest; here the service it started is run,
 * the VPN state service is bound, the device is on Wi-Fi, and the manifest's launcher activity is started with the
 * launcher's intent; then the main looper runs until the start's backend calls have answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.backend();
        Application app = RuntimeEnvironment.getApplication();
        // Android runs the service MyApplication started (InitService: crash handler, push, analytics)
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (InitService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(InitService.class, started).create().handleIntent().destroy();
            }
        }
        Host.bindVpnStateService();
        NetworkInfo wifi = Host.wifi();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Android hands a newly registered Wi-Fi receiver the sticky Wi-Fi state; Robolectric doesn't
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        // the start's backend calls answer from OkHttp's threads: run the main looper until the pop-ups they bring
        // have settled (no new one for a second), for at most 10 s
        int shown = 0;
        for (int i = 0, quiet = 0; i < 200 && (shown == 0 || quiet < 20); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = ShadowDialog.getShownDialogs().size() == shown ? quiet + 1 : 0;
            shown = ShadowDialog.getShownDialogs().size();
            Thread.sleep(50);
        }

        StringBuilder out = new StringBuilder("\n=== " + launcher.getName() + " ===\n");
        texts(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("=== ").append(dialog.getClass().getName()).append(" ===\n");
                texts(dialog.getWindow().getDecorView(), out);
            }
        }
        System.out.println(out);
    }

    /** The texts (and image descriptions) of a view tree that are on screen, one per line. */
    private static void texts(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                out.append(text).append('\n');
            }
        } else if (view.getContentDescription() != null) {
            out.append('[').append(view.getContentDescription()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
