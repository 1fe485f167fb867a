/*
 * Checks binding a phone and changing the bound phone against ReplacementBackend. The test changes
 * the backend user record fetched in setUp directly and reads it back after each flow. Two helpers
 * bring a test to its screen. bindPhoneScreen clears the user's mobile before logging in, so the
 * account screen leads to BindPhoneActivity. changePhoneScreen keeps it, so the account screen
 * leads to ChangeBindPhoneActivity and the old phone's code is already entered. A bind reply that
 * comes after its screen is destroyed must still update the backend.
 */
package com.syravel.vkeeper.activitys;

import static com.syravel.vkeeper.Screens.answer;
import static com.syravel.vkeeper.Screens.dialogText;
import static com.syravel.vkeeper.Screens.next;
import static com.syravel.vkeeper.Screens.right;
import static com.syravel.vkeeper.Screens.settle;
import static com.syravel.vkeeper.Screens.tab;
import static com.syravel.vkeeper.Screens.tap;
import static com.syravel.vkeeper.Screens.text;
import static com.syravel.vkeeper.Screens.toast;
import static com.syravel.vkeeper.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syravel.vkeeper.AppTest;
import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.utils.SPUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;

import replacement.backend.BackendState;
import replacement.backend.ReplacementBackend;

/** A6 bind a phone and change the bound phone, from the account management screen, against the replacement backend. */
public class PhoneTest extends AppTest {
    private static final String NEW_PHONE = "13900000005";
    private ReplacementBackend backend;
    /**
     * The backend's own record for Host.PHONE, which helpers change and asserts read.
     */
    private BackendState.User user;

    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
        user = backend.state().userByLogin(Host.PHONE);
    }

    /**
     * The mobile is cleared before logIn so the session starts with no bound phone. The account
     * screen then shows 无 and opens the bind screen.
     */
    private BindPhoneActivity bindPhoneScreen() throws Exception {
        user.mobile = null;
        Host.logIn();
        UpdatePwdAndPhoneActivity account = Host.start(UpdatePwdAndPhoneActivity.class);
        assertEquals("无", right(account, R.id.bind_phone));
        tap(account, R.id.bind_phone);
        return next(BindPhoneActivity.class);
    }

    @Test
    public void a6BindAPhone() throws Exception {
        BindPhoneActivity bind = bindPhoneScreen();
        TabActivity tab = tab(1);
        // While no phone is bound, the 我的 tab asks for one in place of the phone.
        assertEquals("请绑定手机号", text(tab, R.id.text_login));
        type(bind, R.id.edit_phone, NEW_PHONE);
        tap(bind, R.id.code);
        toast("短信发送成功请注意查收");
        type(bind, R.id.edit_num, backend.lastSmsCode(NEW_PHONE));
        tap(bind, R.id.make_sure);
        // Each check first moves the main looper on by 200 ms, so delayed main-thread work can run
        // before finishing is tested.
        Host.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return bind.isFinishing();
        });
        toast("绑定成功");
        // The new phone reaches the backend record, the local store and the tab.
        assertEquals(NEW_PHONE, user.mobile);
        assertEquals(NEW_PHONE, SPUtils.getInstance().getMobile());
        assertEquals(NEW_PHONE, text(tab, R.id.text_login));
    }

    @Test
    public void bindPhoneRefusesBadPhonesAndWrongCodesAndLeavingLogsOut() throws Exception {
        BindPhoneActivity bind = bindPhoneScreen();
        // A 10-digit phone is refused before any SMS is sent.
        type(bind, R.id.edit_phone, "1390000000");
        tap(bind, R.id.code);
        toast("请输入正确的手机号");
        type(bind, R.id.edit_phone, NEW_PHONE);
        tap(bind, R.id.make_sure);
        toast("请输入验证码");
        tap(bind, R.id.code);
        toast("短信发送成功请注意查收");
        type(bind, R.id.edit_num, Host.otherCode(backend.lastSmsCode(NEW_PHONE)));
        tap(bind, R.id.make_sure);
        toast("验证码错误");
        settle();
        // A wrong code leaves the user unbound and the screen open.
        assertNull(user.mobile);
        assertFalse(bind.isFinishing());

        // Leaving while unbound asks to bind. Answering no logs out and revokes the session token.
        tap(bind, R.id.back);
        assertEquals("未绑定手机号码，请绑定", dialogText());
        answer(false);
        toast("退出成功");
        Host.until(bind::isFinishing);
        assertTrue(backend.state().tokens.get(0).revoked);
    }

    /** Leaving the screen while the bind is under way: the reply, coming after, finds no screen to update. */
    @Test
    public void bindReplyAfterLeavingTheScreenIsDropped() throws Exception {
        BindPhoneActivity bind = bindPhoneScreen();
        type(bind, R.id.edit_phone, NEW_PHONE);
        tap(bind, R.id.code);
        toast("短信发送成功请注意查收");
        type(bind, R.id.edit_num, backend.lastSmsCode(NEW_PHONE));
        // With the monitor held, the bind reply cannot come until the screen is destroyed. The
        // looper is then idled 1 s so any posted work runs before the backend is checked.
        synchronized (backend.state()) {
            tap(bind, R.id.make_sure);
            Host.destroy(bind);
        }
        Host.until(() -> MyApplication.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(NEW_PHONE, user.mobile);
    }

    /**
     * Logs in with the phone bound. It checks the masked phone, opens the change screen with the
     * old phone filled in and enters the code sent to it.
     */
    private ChangeBindPhoneActivity changePhoneScreen() throws Exception {
        Host.logIn();
        UpdatePwdAndPhoneActivity account = Host.start(UpdatePwdAndPhoneActivity.class);
        assertEquals("138****0001", right(account, R.id.bind_phone));
        tap(account, R.id.bind_phone);
        ChangeBindPhoneActivity change = next(ChangeBindPhoneActivity.class);
        assertEquals(Host.PHONE, text(change, R.id.edit_phone));
        tap(change, R.id.code);
        toast("短信发送成功请注意查收");
        type(change, R.id.edit_num, backend.lastSmsCode(Host.PHONE));
        return change;
    }

    @Test
    public void a6ChangeTheBoundPhone() throws Exception {
        ChangeBindPhoneActivity change = changePhoneScreen();
        type(change, R.id.edit_phone1, NEW_PHONE);
        // code_press sends a code to the new phone. No toast is checked here, so the test waits
        // for the backend to have the code.
        tap(change, R.id.code_press);
        Host.until(() -> backend.lastSmsCode(NEW_PHONE) != null);
        type(change, R.id.edit_num1, backend.lastSmsCode(NEW_PHONE));
        tap(change, R.id.make_sure);
        toast("手机号换绑成功,请使用新的手机号登录");
        assertTrue(change.isFinishing());
        // The login name becomes the new phone, the old token is revoked and the next login screen
        // is filled with the new phone.
        assertEquals(NEW_PHONE, user.username);
        assertTrue(backend.state().tokens.get(0).revoked);
        assertEquals(NEW_PHONE, text(next(MallLoginActivity.class), R.id.edit_user));
    }

    @Test
    public void changePhoneRefusesTheSamePhoneAndWrongCodes() throws Exception {
        ChangeBindPhoneActivity change = changePhoneScreen();
        // The phone already bound cannot be the new phone.
        type(change, R.id.edit_phone1, Host.PHONE);
        tap(change, R.id.code_press);
        toast("新手机号不能是解绑手机号");
        type(change, R.id.edit_phone1, NEW_PHONE);
        tap(change, R.id.make_sure);
        toast("请输入验证码");
        tap(change, R.id.code_press);
        Host.until(() -> backend.lastSmsCode(NEW_PHONE) != null);
        type(change, R.id.edit_num1, Host.otherCode(backend.lastSmsCode(NEW_PHONE)));
        tap(change, R.id.make_sure);
        toast("验证码错误");
        // A wrong code leaves the login name unchanged and the screen open.
        settle();
        assertFalse(change.isFinishing());
        assertEquals(Host.PHONE, user.username);
    }
}
