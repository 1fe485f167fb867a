package com.syravel.vkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syravel.vkeeper.activitys.TabActivity;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.ProgressDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the screens: open them, tap, type, pull, read texts and rows, answer dialogs, see toasts. */
public final class Screens {
    private Screens() {
    }

    /** The launcher on one of its tabs (0 上网, 1 我的). */
    public static TabActivity tab(int page) {
        TabActivity tab = Host.launch();
        ((ViewPager) tab.findViewById(R.id.pager_parent)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    /** The intent of the activity started next (by any screen), once the replies that start it have come in. */
    public static Intent started(Class<? extends Activity> type) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Host.until(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The activity started next, started as Android would. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        return Host.start(type, started(type));
    }

    /** A tap a second after the last one (the app ignores quicker ones). */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The value shown on the right of a settings row (views.ItemView). */
    public static String right(Activity a, int id) {
        return text(a.findViewById(id), R.id.item_right);
    }

    /** Row i of a list, laid out. */
    public static View row(RecyclerView list, int i) {
        layOut(list).scrollToPosition(i);
        return layOut(list).findViewHolderForAdapterPosition(i).itemView;
    }

    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    public static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** A finger drags a PullToRefreshLayout down (dy > 0, refresh) or up (dy < 0, load more) and lets go. */
    public static void pull(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 10 : 900;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    /** Picks item i in the option picker that the view opens (its list may come from the backend first). */
    public static void pick(Activity a, int id, int i) throws Exception {
        tap(a, id);
        settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
    }

    /** The dialog of this type on top (the last shown that still shows), or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** The CommomDialog on top, once the replies that open it have come in (with this title unless null). */
    public static CommomDialog dialog(String title) throws Exception {
        Host.until(() -> {
            CommomDialog top = shown(CommomDialog.class);
            return top != null && (title == null || title.equals(text(top.getWindow().getDecorView(), R.id.title)));
        });
        return shown(CommomDialog.class);
    }

    /** The text of the CommomDialog on top. */
    public static String dialogText() throws Exception {
        return text(dialog(null).getWindow().getDecorView(), R.id.content);
    }

    /** Answers the CommomDialog on top (with this title unless null): its positive (submit) or negative (cancel) button. */
    public static void answer(String title, boolean positive) throws Exception {
        dialog(title).findViewById(positive ? R.id.submit : R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void answer(boolean positive) throws Exception {
        answer(null, positive);
    }

    /** Lets the replies come in until no loading dialog shows. */
    public static void settle() throws Exception {
        Host.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) return false;
            }
            return true;
        });
    }

    public static void toast(String text) throws Exception {
        Host.until(() -> ShadowToast.showedToast(text));
    }

    /** The screen's fragments that match get their views destroyed and made again, as a pager does. */
    public static void rebuild(FragmentActivity screen, Predicate<Fragment> match) {
        FragmentManager fragments = screen.getSupportFragmentManager();
        for (Fragment f : fragments.getFragments()) {
            if (match.test(f)) {
                fragments.beginTransaction().detach(f).commitNow();
                fragments.beginTransaction().attach(f).commitNow();
            }
        }
    }
}
