/*
 * Drives LogActivity through Screens helpers and Host, and checks its rows against the
 * authentication logs held in the backend's state. Each test starts logged in, then seeds
 * BackendState with failed dial attempts or hand-built AuthLog entries. It opens the screen and
 * waits with Host.until for a row count before it reads any text. A pull of positive distance
 * refreshes and a negative one loads more. Lists in the backend state are cleared only while its
 * monitor is held.
 */
package com.syravel.vkeeper.activitys;

import static com.syravel.vkeeper.Screens.next;
import static com.syravel.vkeeper.Screens.pull;
import static com.syravel.vkeeper.Screens.row;
import static com.syravel.vkeeper.Screens.rows;
import static com.syravel.vkeeper.Screens.tab;
import static com.syravel.vkeeper.Screens.tap;
import static com.syravel.vkeeper.Screens.text;
import static com.syravel.vkeeper.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syravel.vkeeper.AppTest;
import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;

import replacement.backend.BackendState;
import replacement.backend.ReplacementBackend;

/**
 * A17: the authentication log (LogActivity) from the home grid, with pull to refresh and load more, and the
 * texts LogRecyclerAdapter makes of the backend's RADIUS results.
 */
public class LogActivityTest extends AppTest {
    /**
     * Set again before each test, and used to seed log entries and to change them.
     */
    private ReplacementBackend backend;

    /**
     * Each test begins with a logged-in session, so the log is asked for that user.
     */
    @Before
    public void logIn() throws Exception {
        backend = Host.backend();
        Host.logIn();
    }

    @Test
    public void homeGridOpensTheLogAndAPullShowsANewDialAttempt() throws Exception {
        TabActivity tab = tab(0);
        // Row 2 of the home grid's recycler is the entry that opens LogActivity, as the next line
        // checks.
        tap(row(tab.findViewById(R.id.recycler), 2));
        LogActivity log = next(LogActivity.class);
        RecyclerView list = log.findViewById(R.id.recycler);
        // Before any dial in this test the list holds exactly one entry, a successful online
        // record.
        Host.until(() -> rows(list) == 1);
        assertEquals("认证成功", text(row(list, 0), R.id.text_success));
        assertEquals("操作类型：上线", text(row(list, 0), R.id.text_type));

        backend.state().dial(Host.PHONE, "wrong-password", 0);
        // A downward pull (+300) refreshes, and the new failed dial lands at row 0, so entries are
        // listed newest first.
        pull(log.findViewById(R.id.pull_to_refresh), 300);
        Host.until(() -> rows(list) == 2);
        assertEquals("认证失败", text(row(list, 0), R.id.text_success));
        assertEquals("失败原因：用户名或密码错误，请检查用户名密码是否正确", text(row(list, 0), R.id.down_type));
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilTheLastOne() throws Exception {
        // 12 failed dials plus the one existing success make 13 entries, and the first load shows
        // a page of 10.
        for (int i = 0; i < 12; i++) backend.state().dial(Host.PHONE, "wrong-password", 0);
        LogActivity log = Host.start(LogActivity.class);
        RecyclerView list = log.findViewById(R.id.recycler);
        Host.until(() -> rows(list) == 10);
        // Newest first, the 12 failures fill rows 0 to 11, so row 9 is still a failure.
        assertEquals("认证失败", text(row(list, 9), R.id.text_success));

        // An upward pull (-300) loads more: the second page adds the last 3 entries, 10 + 3 = 13,
        // and row 12 is the oldest, the success.
        pull(log.findViewById(R.id.pull_to_refresh), -300);
        Host.until(() -> rows(list) == 13);
        assertEquals("操作类型：上线", text(row(list, 12), R.id.text_type));

        // With nothing left, a further load more shows the Config.LOAD_MORE toast and adds no row.
        pull(log.findViewById(R.id.pull_to_refresh), -300);
        toast(Config.LOAD_MORE);
        assertEquals(13, rows(list));
    }

    @Test
    public void loadMoreAfterTheEmptyViewsRefreshAsksForTheSecondPage() throws Exception {
        for (int i = 0; i < 12; i++) backend.state().dial(Host.PHONE, "wrong-password", 0);
        LogActivity log = Host.start(LogActivity.class);
        RecyclerView list = log.findViewById(R.id.recycler);
        Host.until(() -> rows(list) == 10);
        // The list is changed under the state's monitor, so the backend never reads it half
        // cleared.
        synchronized (backend.state()) {
            backend.state().authLogs.clear();
        }
        pull(log.findViewById(R.id.pull_to_refresh), -300);
        Host.until(() -> log.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

        // After the empty view's refresh button brings back page one, the wait also needs OkHttp
        // to be idle, so the next pull does not overlap a running request.
        for (int i = 0; i < 25; i++) backend.state().dial(Host.PHONE, "wrong-password", 0);
        tap(log, R.id.refresh);
        Host.until(() -> log.findViewById(R.id.empty).getVisibility() == View.GONE
                && MyApplication.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        pull(log.findViewById(R.id.pull_to_refresh), -300);
        // 25 entries exist, so page one plus page two gives 10 + 10 = 20 rows, which shows the
        // load more asked for the second page.
        Host.until(() -> rows(list) > 10);
        assertEquals(20, rows(list));
    }

    @Test
    public void radiusReasonsAreShownInTheUsersWords() throws Exception {
        // The user id that login saved locally, so the hand-built entries belong to the logged-in
        // user.
        String uid = SPUtils.getInstance().getLocalString(Config.UID, Config.USER_INFO);
        BackendState st = backend.state();
        // The three entries are added oldest first, so on screen the offline record is row 0 and
        // the session-limit reject is row 2.
        synchronized (st) {
            st.authLogs.clear();
            st.authLogs.add(entry(uid, "authentication", "Access-Reject", "pc already have 2  sessions"));
            st.authLogs.add(entry(uid, "authentication", "Access-Reject", "Pin time error"));
            st.authLogs.add(entry(uid, "offline", "Access-Accept", "user request"));
        }
        LogActivity log = Host.start(LogActivity.class);
        RecyclerView list = log.findViewById(R.id.recycler);
        Host.until(() -> rows(list) == 3);

        assertEquals("下线成功", text(row(list, 0), R.id.text_success));
        assertEquals("下线类型：user request", text(row(list, 0), R.id.down_type));
        assertEquals("失败原因：Pin time error【建议尝试多次拨号】", text(row(list, 1), R.id.down_type));
        // Only the start of the mapped reason is checked.
        assertTrue(text(row(list, 2), R.id.down_type).startsWith("失败原因：账号已经在线或未正常下线"));

        // After a second bind, row 1 must show the same reason text as after the first.
        list.getAdapter().notifyDataSetChanged(); // the rows are bound again
        assertEquals("失败原因：Pin time error【建议尝试多次拨号】", text(row(list, 1), R.id.down_type));
    }

    /**
     * Builds one AuthLog for the given user, stamped with the backend's current time and with
     * device "pc".
     */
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
}
