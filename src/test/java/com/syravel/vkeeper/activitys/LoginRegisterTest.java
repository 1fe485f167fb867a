/*
 * Runs the login and register screens end to end against ReplacementBackend through Screens
 * helpers. Each test starts logged out, types into fields, taps buttons and checks the toasts, the
 * dialogs and the backend state. Refusals are checked in the order the screens test their fields.
 * Two tests hold the backend state's monitor so that a reply waits until the screen has done
 * something else: a second click, or being destroyed. They then wait for OkHttp's dispatcher to
 * have no running calls.
 */
package com.syravel.vkeeper.activitys;

import static com.syravel.vkeeper.Screens.answer;
import static com.syravel.vkeeper.Screens.dialogText;
import static com.syravel.vkeeper.Screens.next;
import static com.syravel.vkeeper.Screens.pick;
import static com.syravel.vkeeper.Screens.settle;
import static com.syravel.vkeeper.Screens.tab;
import static com.syravel.vkeeper.Screens.tap;
import static com.syravel.vkeeper.Screens.text;
import static com.syravel.vkeeper.Screens.toast;
import static com.syravel.vkeeper.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.syravel.vkeeper.AppTest;
import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.backend.ReplacementBackend;

/** A2 log in and A3 register, from the launcher's tabs, against the replacement backend. */
public class LoginRegisterTest extends AppTest {
    /**
     * Has no account at the start of a test, as the refusal test's final userByLogin null check
     * shows.
     */
    private static final String NEW_PHONE = "13900000002";
    private ReplacementBackend backend;

    /**
     * No login here, so every test begins logged out.
     */
    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
    }

    @Test
    public void a2LogInFromTheMyTab() throws Exception {
        TabActivity tab = tab(1);
        assertEquals("立即登录", text(tab, R.id.text_login));
        tap(tab, R.id.text_login);
        MallLoginActivity login = next(MallLoginActivity.class);
        type(login, R.id.edit_user, Host.PHONE);
        type(login, R.id.edit_password, Host.PASSWORD);
        tap(login, R.id.act_login);
        // Login finishes its screen, and after that the 我的 tab shows the phone in place of the
        // prompt.
        Host.until(login::isFinishing);
        toast("登录成功");
        assertEquals(Host.PHONE, text(tab, R.id.text_login));
        assertTrue(SPUtils.getInstance().getToken().startsWith("Bearer "));
    }

    @Test
    public void loginRefusesShortAndWrongPasswords() throws Exception {
        MallLoginActivity login = Host.start(MallLoginActivity.class);
        // The login button starts disabled while the fields are empty.
        assertFalse(login.findViewById(R.id.act_login).isEnabled());
        type(login, R.id.edit_user, Host.PHONE);
        // Five characters is below the 6 to 20 rule, so this is refused on the device with no
        // request.
        type(login, R.id.edit_password, "abc12");
        tap(login, R.id.act_login);
        toast("密码必须为6-20位字母和数字组成");

        // This password has the right form but is wrong, so the backend refuses it. Afterwards the
        // password field is cleared, the button is disabled again and no token is issued.
        type(login, R.id.edit_password, "abc123456");
        tap(login, R.id.act_login);
        toast("用户名或密码错误");
        settle();
        assertEquals("", text(login, R.id.edit_password));
        assertFalse(login.findViewById(R.id.act_login).isEnabled());
        assertFalse(login.isFinishing());
        assertTrue(backend.state().tokens.isEmpty());
    }

    @Test
    public void loginSendsTheUsernameAndPasswordWithoutTheirSpaces() throws Exception {
        MallLoginActivity login = Host.start(MallLoginActivity.class);
        // The spaces inside and around both values are stripped, so the stored login name equals
        // Host.PHONE.
        type(login, R.id.edit_user, " 138 0000 0001 ");
        type(login, R.id.edit_password, " " + Host.PASSWORD + " ");
        tap(login, R.id.act_login);
        toast("登录成功");
        assertEquals(Host.PHONE, SPUtils.getInstance().getLocalString(Config.LOCAL_NAME, Config.LOCAL_NAME));
    }

    @Test
    public void a3RegisterFromTheInternetTab() throws Exception {
        TabActivity tab = tab(0);
        tap(tab, R.id.login);
        RegisterActivity register = next(RegisterActivity.class);
        // Lets the school list arrive before the picker is opened.
        settle();
        pick(register, R.id.tv_value, 0);
        assertEquals("示范理工大学", text(register, R.id.tv_value));
        type(register, R.id.edit_phone, NEW_PHONE);
        tap(register, R.id.code);
        toast("短信发送成功请注意查收");
        type(register, R.id.num_code, backend.lastSmsCode(NEW_PHONE));
        type(register, R.id.edit_password, "new12345");
        tap(register, R.id.next);
        // Confirms the dialog that follows the register tap.
        answer(true);
        Host.until(register::isFinishing);
        // The new user is filed under the school picked at index 0, and the tab shows the phone
        // because registering also logs in.
        assertEquals("00001", backend.state().userByLogin(NEW_PHONE).ou);
        assertEquals(NEW_PHONE, text(tab, R.id.text_login));
    }

    @Test
    public void aSecondSchoolFetchListsEachSchoolOnce() throws Exception {
        RegisterActivity register;
        // Holding the monitor keeps the backend from answering the first school fetch, so the
        // click starts a second fetch while the first is still pending.
        synchronized (backend.state()) { // the backend answers once this ends
            register = Host.start(RegisterActivity.class);
            register.findViewById(R.id.tv_value).performClick(); // before the list has come in: fetched again
        }
        Host.until(() -> MyApplication.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        tap(register, R.id.tv_value);
        // Two fetches have come back, yet the picker must list the one school once.
        assertArrayEquals(new CharSequence[] {"示范理工大学"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test
    public void registerRefusesMissingFieldsTakenPhonesAndWrongCodes() throws Exception {
        RegisterActivity register = Host.start(RegisterActivity.class);
        settle();
        // Fields are checked in this order: school, empty phone, then phone length. A 10-digit
        // phone is refused.
        tap(register, R.id.next);
        toast("请选择学校");
        pick(register, R.id.text_school, 0);
        tap(register, R.id.next);
        toast("请输入手机号码");
        type(register, R.id.edit_phone, "1390000000");
        tap(register, R.id.next);
        toast("请输入正确的手机号");
        // With an invalid phone, tapping the code button sends no SMS.
        tap(register, R.id.code);
        assertNull(backend.lastSmsCode("1390000000"));

        type(register, R.id.edit_phone, Host.PHONE);
        // An existing phone gets the dialog for an existing account instead of an SMS, and
        // answering no sends none.
        tap(register, R.id.code);
        settle();
        assertEquals("该账号已存在，可直接登录", dialogText());
        answer(false);
        assertNull(backend.lastSmsCode(Host.PHONE));

        type(register, R.id.edit_phone, NEW_PHONE);
        tap(register, R.id.next);
        toast("请输入验证码");
        tap(register, R.id.code);
        toast("短信发送成功请注意查收");
        String code = backend.lastSmsCode(NEW_PHONE);
        // Host.otherCode gives a code that differs from the one sent. The digits-only password is
        // refused first, since the rule needs letters and digits.
        type(register, R.id.num_code, Host.otherCode(code));
        type(register, R.id.edit_password, "12345678");
        tap(register, R.id.next);
        toast("密码必须为6-20位字母和数字组成");
        type(register, R.id.edit_password, "new12345");
        tap(register, R.id.next);
        // Only after confirmation does the backend check the code and refuse it. No user is
        // created and the screen stays open.
        answer(true);
        toast("验证码错误");
        settle();
        assertNull(backend.state().userByLogin(NEW_PHONE));
        assertFalse(register.isFinishing());
    }

    /**
     * Leaving the screen while the account is being made: the reply, coming after, touches no screen (on Android a
     * crash on any thread ends the app) and logs nobody in.
     */
    @Test
    public void registerReplyAfterLeavingTheScreenIsDropped() throws Exception {
        RegisterActivity register = Host.start(RegisterActivity.class);
        settle();
        pick(register, R.id.tv_value, 0);
        type(register, R.id.edit_phone, NEW_PHONE);
        tap(register, R.id.code);
        toast("短信发送成功请注意查收");
        type(register, R.id.num_code, backend.lastSmsCode(NEW_PHONE));
        type(register, R.id.edit_password, "new12345");
        tap(register, R.id.next);
        // Catches an uncaught exception from any thread during the window. The previous handler is
        // put back in finally so later tests are not affected.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            // With the monitor held, the registration reply cannot come until the screen has been
            // destroyed.
            synchronized (backend.state()) {
                answer(true);
                Host.destroy(register);
            }
            Host.until(() -> MyApplication.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
        // The account is still made on the backend, but no token is issued.
        assertEquals("00001", backend.state().userByLogin(NEW_PHONE).ou);
        assertTrue(backend.state().tokens.isEmpty());
    }
}
