package com.syravel.vkeeper.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.fragments.SetFragment;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.ValidateUtils;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.backend.ReplacementBackend;

/**
 * A18: the unread badge on the launcher's "我的" tab, the message list from SetFragment's "我的消息" (opening it
 * marks the messages read) and a message's details.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private ReplacementBackend backend;

    @Before
    public void logIn() throws Exception {
        backend = Host.backend();
        Host.logIn();
    }

    @Test
    public void badgeCountsNotificationsAndReadingTheMessagesClearsIt() throws Exception {
        backend.state().message("00001", null, "停网通知", "本周六零点至六点停网维护");
        Application app = RuntimeEnvironment.getApplication();
        for (int id = 1; id <= 2; id++) {
            app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                    .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id).putExtra(JPushInterface.EXTRA_ALERT, "新消息"));
        }
        Host.bindVpnStateService();
        ActivityController<TabActivity> launcher = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tab = launcher.get();
        TextView badge = ((TabLayout) tab.findViewById(R.id.tab_layout)).getTabAt(1).getCustomView()
                .findViewById(R.id.bar_num_text);
        Host.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        SetFragment set = null;
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof SetFragment) set = (SetFragment) f;
        }
        click(set.getView().findViewById(R.id.my_message));
        Intent started = shadowOf(tab).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, started).setup().get();
        assertNull(SPUtils.getInstance().getLocalString(SetFragment.MESSAGE, SetFragment.MESSAGE));
        assertEquals(View.GONE, badge.getVisibility());

        RecyclerView list = messages.findViewById(R.id.recycler);
        Host.until(() -> list.getAdapter().getItemCount() == 2);
        View row = row(list, 0);
        assertEquals("停网通知", ((TextView) row.findViewById(R.id.user_title)).getText().toString());
        row.performClick();
        Intent details = shadowOf(messages).getNextStartedActivity();
        MessageDetailsActivity detail = Robolectric.buildActivity(MessageDetailsActivity.class, details).setup().get();
        assertEquals("本周六零点至六点停网维护",
                ((TextView) detail.findViewById(R.id.message_content)).getText().toString());
        assertEquals(((TextView) row.findViewById(R.id.user_date)).getText().toString(),
                ((TextView) detail.findViewById(R.id.message_time)).getText().toString());
        launcher.pause().stop().destroy();
    }

    @Test
    public void noMessagesShowsTheEmptyViewAndItsRefreshLoadsNewOnes() throws Exception {
        synchronized (backend.state()) {
            backend.state().messages.clear();
        }
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View empty = messages.findViewById(R.id.empty);
        Host.until(() -> empty.getVisibility() == View.VISIBLE);

        backend.state().message(null, null, "新消息", "内容");
        messages.findViewById(R.id.refresh).performClick();
        RecyclerView list = messages.findViewById(R.id.recycler);
        Host.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** A click after the double-click guard's interval (its last click may be from another test's clock). */
    private static void click(View v) throws Exception {
        Field last = ValidateUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(ValidateUtils.getInstance(), 0);
        assertTrue(v.performClick());
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
