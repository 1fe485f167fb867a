package com.syravel.vkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.syravel.vkeeper.activitys.TabActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.fragments.HelpWebFragment;
import com.syravel.vkeeper.https.user.User;
import com.syravel.vkeeper.https.user.getUserInfo.GetUserInfoBiz;
import com.syravel.vkeeper.https.user.getUserInfo.IGetUserInfoBiz;
import com.syravel.vkeeper.https.user.userLogin.IUserBiz;
import com.syravel.vkeeper.https.user.userLogin.UserBiz;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.ValidateUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.strongswan.android.logic.VpnStateService;

import replacement.backend.ReplacementBackend;

/**
 * What the Android host does for the app under Robolectric, shared by the screen tests: the replacement backend,
 * the bound VPN state service, starting and destroying screens, and letting the main looper run until replies from
 * OkHttp's threads have arrived. Robolectric keeps the app's statics from test to test in a sandbox (while it resets
 * its clock), where Android would start a new process: every app test extends AppTest, which sets them back.
 */
public final class Host {
    /** The seeded account of the replacement backend. */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "abc12345";

    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();
    private static VpnStateService vpn;

    private Host() {
    }

    /**
     * Before each test (AppTest): the app's statics as a new process has them (the double-click guard's last click,
     * the dial and download states).
     */
    static void newProcess() throws Exception {
        Field guard = ValidateUtils.class.getDeclaredField("instance");
        guard.setAccessible(true);
        guard.set(null, null);
        MyApplication.Operator = MyApplication.checkState = MyApplication.login_from_where_state = 0;
        MyApplication.order = Config.order = 0;
        Config.DOWN_APK = 0;
        HelpWebFragment.currentUI = "LIST_UI";
        vpn = null;
    }

    /**
     * After each test (AppTest): its screens destroyed (Android's leave the event bus) and the calls still under way
     * on the shared OkHttp client ended (their replies would reach the next test's backend and log it out).
     */
    static void endTest() throws Exception {
        destroy(true, null);
        until(() -> MyApplication.getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    /** The replacement backend, running and back at its seed data. */
    public static ReplacementBackend backend() throws Exception {
        ReplacementBackend backend = ReplacementBackend.start();
        backend.reset();
        return backend;
    }

    /** Android binds VpnStateService for the VPN screens; Robolectric needs to be handed the binder (once a test). */
    public static VpnStateService bindVpnStateService() {
        if (vpn == null) {
            Application app = RuntimeEnvironment.getApplication();
            vpn = Robolectric.setupService(VpnStateService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, VpnStateService.class), vpn.onBind(new Intent()));
        }
        return vpn;
    }

    /** The device is on Wi-Fi (Robolectric's default network is mobile data). */
    public static NetworkInfo wifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        return wifi;
    }

    /** Runs the main looper until the condition holds (replies come from other threads), for at most 20 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /**
     * Starts a screen (intent null: a plain one), destroyed when the test ends. Android destroys a finished screen
     * soon after (it then leaves the event bus); Robolectric leaves that to the test, so finished ones go here first.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        destroy(false, null);
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        SCREENS.add(screen);
        return screen.get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    /** Starts the manifest's launcher activity with the launcher's intent, as Android does. */
    public static TabActivity launch() {
        bindVpnStateService();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(TabActivity.class.getName(), launch.getComponent().getClassName());
        return start(TabActivity.class, launch);
    }

    /** Destroys a screen now, as Android does when it is closed. */
    public static void destroy(Activity screen) {
        destroy(false, screen);
    }

    /** Destroys the finished screens and the given one, or all screens when a test ends. */
    private static void destroy(boolean all, Activity screen) {
        for (Iterator<ActivityController<?>> i = SCREENS.iterator(); i.hasNext(); ) {
            ActivityController<?> c = i.next();
            if (all || c.get() == screen || c.get().isFinishing()) {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
                i.remove();
            }
        }
    }

    /** A text-message code other than the one the backend sent. */
    public static String otherCode(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    /** Logs the seeded account in through the app's own login and user-info calls, as the login screen does. */
    public static void logIn() throws Exception {
        User user = new User();
        user.setUsername(PHONE);
        user.setPassword(PASSWORD);
        final boolean[] done = new boolean[1];
        new UserBiz().login(user, new IUserBiz.OnLoginListener() {
            public void onSuccess(String authorization) {
                new GetUserInfoBiz().getUserInfo(new IGetUserInfoBiz.GetUserListener() {
                    public void onSuccess() {
                        done[0] = true;
                    }

                    public void onError(Integer code) {
                    }
                });
            }

            public void onError(String errorMsg) {
            }
        });
        until(() -> done[0]);
        assertTrue(SPUtils.getInstance().getLocalString(Config.UID, Config.USER_INFO) != null);
    }
}
