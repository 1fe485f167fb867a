package com.syravel.vkeeper.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syravel.vkeeper.AppTest;
import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.R;

import java.time.Duration;

import org.junit.Test;

/**
 * A27: the resizable panel (TestActivity, started by nothing): dragging its handle sets its height (never
 * above small_high), a fling down opens it to the screen's height and a fling up closes it again.
 */
public class TestActivityTest extends AppTest {
    @Test
    public void handleDragsAndFlingsThePanelOpenAndShut() {
        TestActivity test = Host.start(TestActivity.class);
        View test2 = test.findViewById(R.id.test2);

        drag(test, 400, 400, 400);
        assertEquals(400, test.show.getLayoutParams().height);
        long t = SystemClock.uptimeMillis();
        test.btn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        test.btn.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        test.btn.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_CANCEL, 10, 100, 0));
        assertEquals(400, test.show.getLayoutParams().height);

        drag(test, 270, 300, 330);
        assertTrue(test.show.getLayoutParams().height >= test.phone_high);
        assertEquals(View.VISIBLE, test2.getVisibility());

        drag(test, 330, 300, 270);
        assertTrue(test.show.getLayoutParams().height <= test.small_high);
        assertEquals(View.GONE, test2.getVisibility());
    }

    /** A finger on the handle from y0 through y1 to y2 within 20 ms, then the panel's animation runs out. */
    private static void drag(TestActivity test, float y0, float y1, float y2) {
        long t = SystemClock.uptimeMillis();
        test.btn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
        test.btn.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y1, 0));
        test.btn.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
