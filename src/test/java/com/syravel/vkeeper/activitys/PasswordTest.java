/*
 * Walks the forgotten-password screens and the change-password screen against ReplacementBackend.
 * Reset tests start logged out and change tests log in first. Each successful flow ends on a fresh
 * login screen that must accept NEW_PASSWORD. Refusal tests check, in order, the local format
 * checks and then the backend's code or old-password checks. They also confirm that the screen
 * stays open and, for a change, that the session token is left valid.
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
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.syravel.vkeeper.AppTest;
import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import replacement.backend.ReplacementBackend;

/** A4 reset a forgotten password (both reset screens) and A5 change the password, against the replacement backend. */
public class PasswordTest extends AppTest {
    /**
     * Letters and digits, 8 characters, so it passes the 6 to 20 rule.
     */
    private static final String NEW_PASSWORD = "new12345";
    private ReplacementBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
    }

    /** The login screen the flow ended on takes the new password. */
    private void logsInWithNewPassword(MallLoginActivity login) throws Exception {
        // The flow must hand the phone to the login screen it opens, so the user field is already
        // filled.
        assertEquals(Host.PHONE, text(login, R.id.edit_user));
        type(login, R.id.edit_password, NEW_PASSWORD);
        tap(login, R.id.act_login);
        Host.until(login::isFinishing);
        toast("登录成功");
    }

    /**
     * Starts a reset screen directly, with an empty phone extra and login set to 1.
     */
    private static Intent reset(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("phone", "").putExtra("login", 1);
    }

    @Test
    public void a4ResetFromTheLoginScreen() throws Exception {
        TabActivity tab = tab(1);
        tap(tab, R.id.text_login);
        MallLoginActivity login = next(MallLoginActivity.class);
        type(login, R.id.edit_user, Host.PHONE);
        // The phone typed on the login screen is carried into the reset screen.
        tap(login, R.id.forgetPassword);
        ForgetPwdActivity forget = next(ForgetPwdActivity.class);
        assertEquals(Host.PHONE, text(forget, R.id.edit_phone));
        tap(forget, R.id.code);
        toast("短信发送成功请注意查收");
        type(forget, R.id.edit_num, backend.lastSmsCode(Host.PHONE));
        type(forget, R.id.edit_password, NEW_PASSWORD);
        tap(forget, R.id.new_Pwd);
        toast("密码找回成功，请登录");
        // On success both the reset screen and the login screen that opened it finish, and a new
        // login screen follows.
        assertTrue(forget.isFinishing());
        assertTrue(login.isFinishing());
        logsInWithNewPassword(next(MallLoginActivity.class));
    }

    @Test
    public void a4ResetOnTheSecondResetScreen() throws Exception {
        TestForgetPwdActivity forget = Host.start(TestForgetPwdActivity.class, reset(TestForgetPwdActivity.class));
        type(forget, R.id.edit_phone, Host.PHONE);
        tap(forget, R.id.code);
        toast("短信发送成功请注意查收");
        type(forget, R.id.edit_num, backend.lastSmsCode(Host.PHONE));
        type(forget, R.id.edit_password, NEW_PASSWORD);
        tap(forget, R.id.new_Pwd);
        // Runs the reply on the main looper before the toast is checked.
        settle();
        toast("密码找回成功，请登录");
        Host.until(forget::isFinishing);
        logsInWithNewPassword(next(MallLoginActivity.class));
    }

    @Test
    public void resetRefusesUnknownPhonesBadPasswordsAndWrongCodes() throws Exception {
        ForgetPwdActivity forget = Host.start(ForgetPwdActivity.class, reset(ForgetPwdActivity.class));
        tap(forget, R.id.code);
        toast("请输入手机号码");
        // An unregistered phone gets a dialog instead of an SMS, and answering yes opens
        // RegisterActivity.
        type(forget, R.id.edit_phone, "13911112222");
        tap(forget, R.id.code);
        settle();
        assertEquals("该手机号码还未注册，请前往注册", dialogText());
        answer(true);
        next(RegisterActivity.class);

        forget = Host.start(ForgetPwdActivity.class, reset(ForgetPwdActivity.class));
        type(forget, R.id.edit_phone, Host.PHONE);
        tap(forget, R.id.code);
        toast("短信发送成功请注意查收");
        String code = backend.lastSmsCode(Host.PHONE);
        type(forget, R.id.edit_num, code);
        // Letters only is refused locally even with the right code.
        type(forget, R.id.edit_password, "abcdefgh");
        tap(forget, R.id.new_Pwd);
        toast("密码必须为6-20位字母和数字组成");
        // A well-formed password with a wrong code is refused by the backend, and the screen stays
        // open.
        type(forget, R.id.edit_num, Host.otherCode(code));
        type(forget, R.id.edit_password, NEW_PASSWORD);
        tap(forget, R.id.new_Pwd);
        toast("验证码错误");
        settle();
        assertFalse(forget.isFinishing());
    }

    @Test
    public void a5ChangePasswordFromAccountManagement() throws Exception {
        Host.logIn();
        UpdatePwdAndPhoneActivity account = Host.start(UpdatePwdAndPhoneActivity.class);
        // The bound phone is shown masked as the row's right-hand value.
        assertEquals("138****0001", right(account, R.id.bind_phone));
        tap(account, R.id.update_Pwd);
        UpdatePwdActivity update = next(UpdatePwdActivity.class);
        type(update, R.id.old_pwd, Host.PASSWORD);
        type(update, R.id.first_pwd, NEW_PASSWORD);
        type(update, R.id.second_pwd, NEW_PASSWORD);
        tap(update, R.id.make_sure);
        toast("修改成功,请使用新密码登录");
        Host.until(update::isFinishing);
        assertTrue(account.isFinishing());
        // Changing the password revokes the session token that Host.logIn got, so the user must
        // log in again.
        assertTrue(backend.state().tokens.get(0).revoked);
        MallLoginActivity login = next(MallLoginActivity.class);
        // This login screen opens with the user field empty, so the phone is typed before the
        // helper checks it.
        type(login, R.id.edit_user, Host.PHONE);
        logsInWithNewPassword(login);
    }

    @Test
    public void changePasswordRefusesEmptySameMismatchedAndWrongOldPasswordsAndOffersAReset() throws Exception {
        Host.logIn();
        UpdatePwdActivity update = Host.start(UpdatePwdActivity.class);
        // Checks run in this order: empty, same as the old one, the two entries mismatched, then a
        // wrong old password, which only the backend can tell.
        tap(update, R.id.make_sure);
        toast("请输入密码");
        type(update, R.id.old_pwd, Host.PASSWORD);
        type(update, R.id.first_pwd, Host.PASSWORD);
        tap(update, R.id.make_sure);
        toast("新密码不能与原始密码一致");
        type(update, R.id.first_pwd, NEW_PASSWORD);
        type(update, R.id.second_pwd, "new54321");
        tap(update, R.id.make_sure);
        toast("两次密码不一致");
        // The second entry matches again, so only the old password is wrong and the request
        // reaches the backend.
        type(update, R.id.old_pwd, "old12345");
        type(update, R.id.second_pwd, NEW_PASSWORD);
        tap(update, R.id.make_sure);
        toast("原始密码错误");
        settle();
        assertFalse(update.isFinishing());
        // A refused change leaves the session token valid.
        assertFalse(backend.state().tokens.get(0).revoked);

        // Opened from the change screen, the reset screen shows the bound phone masked and hides
        // the phone field. The SMS it sends is of type RETRIEVE.
        tap(update, R.id.forgetPassword);
        ForgetPwdActivity forget = next(ForgetPwdActivity.class);
        assertEquals("138****0001", text(forget, R.id.phone));
        assertEquals(View.GONE, forget.findViewById(R.id.edit_phone).getVisibility());
        tap(forget, R.id.code);
        toast("短信发送成功请注意查收");
        assertEquals("RETRIEVE", backend.state().lastSms(Host.PHONE, null).type);
    }
}
