package com.syravel.vkeeper.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.fragments.LoginFragment;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.ValidateUtils;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import replacement.backend.BackendState;
import replacement.backend.ReplacementBackend;

/**
 * A17: the authentication log (LogActivity) from the home grid, with pull to refresh and load more, and the
 * texts LogRecyclerAdapter makes of the backend's RADIUS results.
 */
@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {
    private ReplacementBackend backend;

    @Before
    public void logIn() throws Exception {
        backend = Host.backend();
        Host.logIn();
    }

    @Test
    public void homeGridOpensTheLogAndAPullShowsANewDialAttempt() throws Exception {
        Host.bindVpnStateService();
        ActivityController<TabActivity> launcher = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tab = launcher.get();
        RecyclerView grid = null;
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment) grid = f.getView().findViewById(R.id.recycler);
        }
        click(layOut(grid).findViewHolderForAdapterPosition(2).itemView);
        Intent started = shadowOf(tab).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), started.getComponent().getClassName());

        LogActivity log = Robolectric.buildActivity(LogActivity.class, started).setup().get();
        RecyclerView list = log.findViewById(R.id.recycler);
        Host.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("认证成功", text(list, 0, R.id.text_success));
        assertEquals("操作类型：上线", text(list, 0, R.id.text_type));

        backend.state().dial(Host.PHONE, "wrong-password", 0);
        pull(log.findViewById(R.id.pull_to_refresh), 300);
        Host.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("认证失败", text(list, 0, R.id.text_success));
        assertEquals("失败原因：用户名或密码错误，请检查用户名密码是否正确", text(list, 0, R.id.down_type));
        launcher.pause().stop().destroy();
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilTheLastOne() throws Exception {
        for (int i = 0; i < 12; i++) backend.state().dial(Host.PHONE, "wrong-password", 0);
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        RecyclerView list = log.findViewById(R.id.recycler);
        Host.until(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("认证失败", text(list, 9, R.id.text_success));

        pull(log.findViewById(R.id.pull_to_refresh), -300);
        Host.until(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("操作类型：上线", text(list, 12, R.id.text_type));

        pull(log.findViewById(R.id.pull_to_refresh), -300);
        Host.until(() -> ShadowToast.showedToast(Config.LOAD_MORE));
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void radiusReasonsAreShownInTheUsersWords() throws Exception {
        String uid = SPUtils.getInstance().getLocalString(Config.UID, Config.USER_INFO);
        BackendState st = backend.state();
        synchronized (st) {
            st.authLogs.clear();
            st.authLogs.add(entry(uid, "authentication", "Access-Reject", "pc already have 2  sessions"));
            st.authLogs.add(entry(uid, "authentication", "Access-Reject", "Pin time error"));
            st.authLogs.add(entry(uid, "offline", "Access-Accept", "user request"));
        }
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        RecyclerView list = log.findViewById(R.id.recycler);
        Host.until(() -> list.getAdapter().getItemCount() == 3);

        assertEquals("下线成功", text(list, 0, R.id.text_success));
        assertEquals("下线类型：user request", text(list, 0, R.id.down_type));
        assertEquals("失败原因：Pin time error【建议尝试多次拨号】", text(list, 1, R.id.down_type));
        assertTrue(text(list, 2, R.id.down_type).startsWith("失败原因：账号已经在线或未正常下线"));
    }

    private BackendState.AuthLog entry(String uid, String type, String result, String reason) {
        BackendState.AuthLog l = new BackendState.AuthLog();
        l.uid = uid;
        l.at = backend.state().now();
        l.device = "pc";
        l.operatorType = type;
        l.result = result;
        l.reason = reason;
        return l;
    }

    /** A click after the double-click guard's interval (its last click may be from another test's clock). */
    private static void click(View v) throws Exception {
        Field last = ValidateUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(ValidateUtils.getInstance(), 0);
        assertTrue(v.performClick());
    }

    private static RecyclerView layOut(RecyclerView r) {
        r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 480, 800);
        return r;
    }

    private static String text(RecyclerView list, int position, int id) {
        layOut(list).scrollToPosition(position);
        layOut(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** A finger drags the list down (dy > 0, refresh) or up (dy < 0, load more) and lets go. */
    private static void pull(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 10 : 400;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }
}
