package com.syravel.vkeeper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.user.User;
import com.syravel.vkeeper.https.user.getUserInfo.GetUserInfoBiz;
import com.syravel.vkeeper.https.user.getUserInfo.IGetUserInfoBiz;
import com.syravel.vkeeper.https.user.userLogin.IUserBiz;
import com.syravel.vkeeper.https.user.userLogin.UserBiz;
import com.syravel.vkeeper.utils.SPUtils;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.strongswan.android.logic.VpnStateService;

import replacement.backend.ReplacementBackend;

/**
 * What the Android host does for the app under Robolectric, shared by the screen tests: the replacement backend,
 * the bound VPN state service, and letting the main looper run until replies from OkHttp's threads have arrived.
 */
public final class Host {
    /** The seeded account of the replacement backend. */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "abc12345";

    private Host() {
    }

    /** The replacement backend, running and back at its seed data. */
    public static ReplacementBackend backend() throws Exception {
        ReplacementBackend backend = ReplacementBackend.start();
        backend.reset();
        return backend;
    }

    /** Android binds VpnStateService for the VPN screens; Robolectric needs to be handed the binder. */
    public static VpnStateService bindVpnStateService() {
        Application app = RuntimeEnvironment.getApplication();
        VpnStateService service = Robolectric.setupService(VpnStateService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VpnStateService.class), service.onBind(new Intent()));
        return service;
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
