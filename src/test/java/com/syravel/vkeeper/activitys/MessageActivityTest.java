/*
 * Checks the unread badge, the message list and message details against messages held in the
 * backend's state. The badge test sends JPush notification-received broadcasts before the launcher
 * starts, then opens the list from the tab and checks that the badge and the saved flag are
 * cleared. The other two tests clear the backend's messages under its monitor to show the empty
 * view. They then use its refresh button and a later load more, waiting for OkHttp to be idle in
 * between.
 */
package com.syravel.vkeeper.activitys;

import static com.syravel.vkeeper.Screens.next;
import static com.syravel.vkeeper.Screens.pull;
import static com.syravel.vkeeper.Screens.row;
import static com.syravel.vkeeper.Screens.rows;
import static com.syravel.vkeeper.Screens.tap;
import static com.syravel.vkeeper.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.syravel.vkeeper.AppTest;
import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.fragments.SetFragment;
import com.syravel.vkeeper.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import replacement.backend.ReplacementBackend;

/**
 * A18: the unread badge on the launcher's "我的" tab, the message list from SetFragment's "我的消息" (opening it
 * marks the messages read) and a message's details.
 */
public class MessageActivityTest extends AppTest {
    private ReplacementBackend backend;

    /**
     * Each test starts logged in, and the backend handle adds or clears messages.
     */
    @Before
    public void logIn() throws Exception {
        backend = Host.backend();
        Host.logIn();
    }

    @Test
    public void badgeCountsNotificationsAndReadingTheMessagesClearsIt() throws Exception {
        // Adds a message for ou 00001 that the list shows as row 0.
        backend.state().message("00001", null, "停网通知", "本周六零点至六点停网维护");
        Application app = RuntimeEnvironment.getApplication();
        // Two broadcasts with notification ids 1 and 2 are aimed at the app's own package, so the
        // badge counts 2.
        for (int id = 1; id <= 2; id++) {
            app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                    .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id).putExtra(JPushInterface.EXTRA_ALERT, "新消息"));
        }
        TabActivity tab = Host.launch();
        TextView badge = ((TabLayout) tab.findViewById(R.id.tab_layout)).getTabAt(1).getCustomView()
                .findViewById(R.id.bar_num_text);
        Host.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        // Opening the message list removes the SetFragment.MESSAGE entry and hides the badge right
        // away.
        tap(tab, R.id.my_message);
        MessageActivity messages = next(MessageActivity.class);
        assertNull(SPUtils.getInstance().getLocalString(SetFragment.MESSAGE, SetFragment.MESSAGE));
        assertEquals(View.GONE, badge.getVisibility());

        RecyclerView list = messages.findViewById(R.id.recycler);
        Host.until(() -> rows(list) == 2);
        View row = row(list, 0);
        assertEquals("停网通知", text(row, R.id.user_title));
        row.performClick();
        MessageDetailsActivity detail = next(MessageDetailsActivity.class);
        assertEquals("本周六零点至六点停网维护", text(detail, R.id.message_content));
        // The details screen shows the same time as the row it was opened from.
        assertEquals(text(row, R.id.user_date), text(detail, R.id.message_time));
    }

    @Test
    public void noMessagesShowsTheEmptyViewAndItsRefreshLoadsNewOnes() throws Exception {
        // Cleared under the state's monitor, so the backend never reads the list half cleared.
        synchronized (backend.state()) {
            backend.state().messages.clear();
        }
        MessageActivity messages = Host.start(MessageActivity.class);
        View empty = messages.findViewById(R.id.empty);
        Host.until(() -> empty.getVisibility() == View.VISIBLE);

        // The message is added after the empty view is shown, so only its refresh button can bring
        // it in.
        backend.state().message(null, null, "新消息", "内容");
        messages.findViewById(R.id.refresh).performClick();
        RecyclerView list = messages.findViewById(R.id.recycler);
        Host.until(() -> rows(list) == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void loadMoreAfterTheEmptyViewsRefreshAsksForTheSecondPage() throws Exception {
        // 11 messages make a full first page of 10 with one left over.
        for (int i = 0; i < 11; i++) backend.state().message(null, null, "通知", "内容");
        MessageActivity messages = Host.start(MessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.recycler);
        View empty = messages.findViewById(R.id.empty);
        Host.until(() -> rows(list) == 10);
        synchronized (backend.state()) {
            backend.state().messages.clear();
        }
        pull(messages.findViewById(R.id.pull_to_refresh), -300);
        Host.until(() -> empty.getVisibility() == View.VISIBLE);

        // 25 messages: the refresh loads page one (10) and the load more must ask for page two, 10
        // + 10 = 20 rows.
        for (int i = 0; i < 25; i++) backend.state().message(null, null, "通知", "内容");
        tap(messages, R.id.refresh);
        Host.until(() -> empty.getVisibility() == View.GONE
                && MyApplication.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        pull(messages.findViewById(R.id.pull_to_refresh), -300);
        Host.until(() -> rows(list) > 10);
        assertEquals(20, rows(list));
    }
}
