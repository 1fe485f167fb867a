/*
 * Drives the account screens from end to end under Robolectric. Each test logs in through Host,
 * moves between activities with the Screens helpers (tap, then next to pick up the activity that
 * was started) and answers dialogs. It then checks both what the screens show and what the
 * replacement backend's state now holds. The backend's state is read or changed directly, so a
 * test can seed data, such as a running plan, before a screen asks for it. Local login state is
 * checked through SPUtils after logging out or destroying the account.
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.syravel.vkeeper.AppTest;
import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import replacement.backend.BackendState;
import replacement.backend.ReplacementBackend;

/** A7 log out and destroy the account, A8 my info and about, against the replacement backend. */
public class AccountTest extends AppTest {
    /**
     * Handle to the in-process backend. Its state() is inspected after each flow and, in one test,
     * seeded before the screens are opened.
     */
    private ReplacementBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
    }

    @Test
    public void a7LogOutFromTheSettings() throws Exception {
        Host.logIn();
        // tab(1) selects the tab of TabActivity that shows the login name and the settings entry.
        TabActivity tab = tab(1);
        assertEquals(Host.PHONE, text(tab, R.id.text_login));
        tap(tab, R.id.setting);
        SettingActivity setting = next(SettingActivity.class);
        tap(setting, R.id.exit_login);
        // Logging out first asks for confirmation, and answer(true) accepts it.
        assertEquals("如果当前正在拨号，退出登录会导致网络连接下线，您确认要退出吗？", dialogText());
        answer(true);
        // Logging out does not finish the settings screen at once, so the test waits for it to
        // finish before looking for the login screen.
        Host.until(setting::isFinishing);
        next(MallLoginActivity.class);
        // After logging out, the tab's login text returns to the logged-out prompt, the stored
        // login name is cleared, and the backend marks the first token it issued as revoked.
        assertEquals("立即登录", text(tab, R.id.text_login));
        assertNull(SPUtils.getInstance().getLoginName());
        assertTrue(backend.state().tokens.get(0).revoked);
    }

    /**
     * Shared opening for the destroy tests. It logs in, reaches the destroy screen from the
     * account screen, checks that it shows the phone number and the seeded name, submits, and
     * accepts the confirmation. The outcome (toast, finishing, backend change) is left for the
     * caller to assert.
     */
    private DestoryAccountActivity destroyScreen() throws Exception {
        Host.logIn();
        UpdatePwdAndPhoneActivity account = Host.start(UpdatePwdAndPhoneActivity.class);
        tap(account, R.id.destory_account);
        DestoryAccountActivity destroy = next(DestoryAccountActivity.class);
        assertEquals("销户账号:" + Host.PHONE, text(destroy, R.id.destory_account));
        assertEquals("姓名:张三", text(destroy, R.id.destory_name));
        tap(destroy, R.id.btn_Commit);
        assertEquals("销户后不可恢复，确定要销户吗？", dialogText());
        answer(true);
        return destroy;
    }

    /** The toast shows the icon before the text, as the screens build it. */
    private static void toastWithIcon(String text) throws Exception {
        toast(text);
        // Child 0 of the toast's view must be an ImageView. This relies on ShadowTextToast giving
        // text toasts a LinearLayout view, which the screen then adds its icon to.
        assertTrue(((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0) instanceof ImageView);
    }

    @Test
    public void a7DestroyTheAccount() throws Exception {
        DestoryAccountActivity destroy = destroyScreen();
        toastWithIcon("销户成功");
        // A successful destroy closes the screen and leads to the login screen, the user record is
        // gone from the backend, and the local login name is cleared.
        assertTrue(destroy.isFinishing());
        next(MallLoginActivity.class);
        assertNull(backend.state().userByLogin(Host.PHONE));
        assertNull(SPUtils.getInstance().getLoginName());
    }

    @Test
    public void destroyIsRefusedWhileAPlanRuns() throws Exception {
        // Seeds a plan for the seeded user that starts at the backend's current time and ends one
        // day later (86400000 ms = 24 h), so it is still running when the destroy request arrives.
        BackendState.Plan plan = new BackendState.Plan();
        plan.uid = backend.state().userByLogin(Host.PHONE).uid;
        plan.startAt = backend.state().now();
        plan.expireAt = plan.startAt + 86400000L;
        backend.state().plans.add(plan);
        DestoryAccountActivity destroy = destroyScreen();
        toastWithIcon("销户失败，当前宽带账户仍有账期，\n请在套餐结束后再进行销户");
        // settle() lets pending work run so that a late finish would show; the screen must stay
        // open and the user must still exist.
        settle();
        assertFalse(destroy.isFinishing());
        assertNotNull(backend.state().userByLogin(Host.PHONE));
    }

    @Test
    public void a8MyInfoFromTheMyTab() throws Exception {
        Host.logIn();
        TabActivity tab = tab(1);
        tap(tab, R.id.text_login);
        MyInfoActivity info = next(MyInfoActivity.class);
        // right(...) reads the value side of each info row, and the expected values are those of
        // the seeded user.
        assertEquals(Host.PHONE, right(info, R.id.userName));
        assertEquals("示范理工大学", right(info, R.id.info_school));
        assertEquals("2021000001", right(info, R.id.school_num));
        assertEquals("本部校区", right(info, R.id.campus));
        assertEquals("1栋", right(info, R.id.dormitory));
        assertEquals("101", right(info, R.id.dorm_number));
    }

    @Test
    public void a8AboutFromTheSettings() throws Exception {
        // There is no log-in here: settings is reached while logged out, so its log-out row must
        // be disabled.
        TabActivity tab = tab(1);
        tap(tab, R.id.setting);
        SettingActivity setting = next(SettingActivity.class);
        // The version is shown with a "v" prefix on the settings row and without it on the about
        // screen.
        assertEquals("v2.3.1", right(setting, R.id.about));
        assertFalse(setting.findViewById(R.id.exit_login).isEnabled());
        tap(setting, R.id.about);
        AboutActivity about = next(AboutActivity.class);
        assertEquals("当前版本：2.3.1", text(about, R.id.tv_version));
        tap(about, R.id.update);
        // The first update check leaves a download URL in the "update" preferences, and the test
        // waits for it because the check does not complete synchronously.
        toast("正在检查请稍后");
        Host.until(() -> SPUtils.getInstance().getLocalString("download_url", "update") != null);

        // Setting the first app-version entry's newVersion to 10021 makes the next check answer
        // that the app is current, and that answer removes the stored download URL.
        backend.state().appVersions.get(0).getAsJsonObject().addProperty("newVersion", "10021");
        tap(about, R.id.update);
        toast("已经是最新版本");
        assertNull(SPUtils.getInstance().getLocalString("download_url", "update"));
    }
}
