package com.syravel.vkeeper.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.ProgressDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the account screens (A2 to A9): start, type, tap, answer dialogs, read toasts. */
final class AccountScreens {
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    private AccountScreens() {
    }

    /** The app's double-click guard lives on in a static between tests while Robolectric resets the clock. */
    static void freshClickGuard() throws Exception {
        Field f = ValidateUtils.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Starts a screen. Android destroys a finished screen soon after (it then leaves the event bus); Robolectric
     * leaves that to the test, so finished screens are destroyed here first.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        destroy(false);
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        SCREENS.add(screen);
        return screen.get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Destroys the finished screens, or all screens when a test ends. */
    static void destroy(boolean all) {
        for (Iterator<ActivityController<?>> i = SCREENS.iterator(); i.hasNext(); ) {
            ActivityController<?> screen = i.next();
            if (all || screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                i.remove();
            }
        }
    }

    /** The launcher on one of its tabs (0 上网, 1 我的). */
    static TabActivity tab(int page) {
        Host.bindVpnStateService();
        TabActivity tab = start(TabActivity.class);
        ((ViewPager) tab.findViewById(R.id.pager_parent)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    /** Starts the activity the given one started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The value shown on the right of a settings row (views.ItemView). */
    static String right(Activity a, int id) {
        return ((TextView) a.findViewById(id).findViewById(R.id.item_right)).getText().toString();
    }

    /** A tap a second after the last one (the app ignores quicker ones). */
    static void tap(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The CommomDialog on top, once the replies that open it have come in. */
    static Dialog dialog() throws Exception {
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof CommomDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Answers the CommomDialog on top: its positive (submit) or negative (cancel) button. */
    static void answer(boolean positive) throws Exception {
        dialog().findViewById(positive ? R.id.submit : R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the CommomDialog on top. */
    static String dialogText() throws Exception {
        return ((TextView) dialog().findViewById(R.id.content)).getText().toString();
    }

    /** Lets the replies come in until no loading dialog shows. */
    static void settle() throws Exception {
        Host.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) return false;
            }
            return true;
        });
    }

    static void toast(String text) throws Exception {
        Host.until(() -> ShadowToast.showedToast(text));
    }
}
