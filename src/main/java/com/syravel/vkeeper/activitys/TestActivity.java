/*
 * Dragging the button resizes the "show" layout to the finger's absolute screen Y, never below
 * small_high. A fling up or down picks a target height and starts the run Runnable, which reposts
 * itself and steps the height by speed pixels until it reaches the collapsed height or the full
 * display height. Scroll gestures fade test1's background and text. onTouch passes every button
 * event to mGestureDetector, which calls back onScroll and onFling. The drag and the animation
 * both write linearParams, so ACTION_DOWN cancels any queued animation ticks before a new drag.
 */
package com.syravel.vkeeper.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.utils.Toast;

public class TestActivity extends AppCompatActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {
    private TextView test1, test2;
    LinearLayout show;
    private RelativeLayout.LayoutParams linearParams, linearParams1;
    Button btn;
    /**
     * Collapsed height in pixels; it is also the lowest raw Y at which a drag still resizes the
     * panel.
     */
    int small_high = 260;
    /**
     * Pixels added or removed on each animation tick.
     */
    int speed = 50;
    private GestureDetector mGestureDetector;
    /**
     * Target height chosen by onFling; run picks its direction by matching it exactly to
     * small_high or phone_high. Before any fling it is 0, which matches neither, so run does
     * nothing.
     */
    int stop_high;
    int phone_high;
    Handler myHanlder = new Handler();
    /**
     * Minimum vertical travel in pixels and minimum vertical speed in pixels per second that
     * onFling needs to start an animation.
     */
    final int FLING_MIN_DISTANCE = 10, FLING_MIN_VELOCITY = 100;

    /**
     * Each tick moves the height one speed step toward stop_high and reposts itself 1 ms later
     * only while that step was taken. For example, height 400, target 260 and speed 50 give 350,
     * 300, then 250, which is the first value not above 260, so the chain ends there.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            if (stop_high == small_high) {
                if (linearParams.height > stop_high) {
                    linearParams.height = linearParams.height - speed;
                    show.setLayoutParams(linearParams);
                    myHanlder.postDelayed(run, 1);
                    // test2 is hidden on every collapsing step and shown on every expanding step.
                    test2.setVisibility(View.GONE);
                }
            } else if (stop_high == phone_high) {
                if (linearParams.height < stop_high) {
                    linearParams.height = linearParams.height + speed;
                    show.setLayoutParams(linearParams);
                    myHanlder.postDelayed(run, 1);
                    test2.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        show = findViewById(R.id.show);
        btn = findViewById(R.id.btn);
        test1 = findViewById(R.id.test1);
        test2 = findViewById(R.id.test2);

        // The cast requires the parent of show to be a RelativeLayout; run and onTouch both write
        // to this params object.
        linearParams = (RelativeLayout.LayoutParams) show.getLayoutParams();
        linearParams1 = (RelativeLayout.LayoutParams) show.getLayoutParams();
        // Only btn receives touches, so drags and gestures are read from events on the button
        // alone.
        btn.setOnTouchListener(this);
        test1.setVisibility(View.VISIBLE);

        mGestureDetector = new GestureDetector(this, this);
        //  设置长按是否可用
        mGestureDetector.setIsLongpressEnabled(true);
        DisplayMetrics metrics = getMetrics();
        // The full display height in pixels is the target for expanding.
        phone_high = metrics.heightPixels;

        test1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.show(TestActivity.this,"test1",1,1);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action;
        action = event.getAction();
        float rawY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                // Stops a running collapse or expand so that it cannot override the height the
                // drag is about to set.
                myHanlder.removeCallbacks(run);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw Y is screen-absolute, so the panel's bottom edge follows the finger. For
                // example, raw Y 500 sets the height to 500, and raw Y 200 is ignored because it
                // is below 260.
                if (event.getRawY() >= small_high) {
                    linearParams.height = (int) event.getRawY();
                    show.setLayoutParams(linearParams);
                }
                break;
        }
        return mGestureDetector.onTouchEvent(event);
    }

    private DisplayMetrics getMetrics() {
        //  获取屏幕高度
        WindowManager wm = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // test1's layout height is the scroll distance that gives full opacity. distanceY is the
        // change since the previous scroll event, not the total, so each event sets the colour on
        // its own.
        ViewGroup.LayoutParams lp = test1.getLayoutParams();
        //distanceY>0上滑，<0下滑
        if (distanceY <= 0) {
            test1.setBackgroundColor(Color.argb(0, 144,
                    151, 166));
        } else if (distanceY > 0 && distanceY <= lp.height) {
            //向上滑，alpha越来越大
            float scale = distanceY / lp.height;
            // Opacity scales linearly. For example, with lp.height 100 and distanceY 25, scale is
            // 0.25, alpha is 63.75, and the cast gives 63.
            float alpha = (255 * scale);
            test1.setTextColor(Color.argb((int) alpha, 255, 255, 255));
            test1.setBackgroundColor(Color.argb((int) alpha, 144, 151,
                    166));
        } else {
            //滑动出钱已经完全不透明了。
            test1.setBackgroundColor(Color.argb(255, 144, 151,
                    166));
        }
        // Returning false leaves the scroll unconsumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 is the down event and e2 the lift. A positive difference means the finger moved up;
        // for example, 600 down to 500 gives 100 > 10. The speed must also exceed 100 px/s.
        if (e1.getRawY() - e2.getRawY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
            //向上滑，收起
            stop_high = small_high;
            // Posting starts the first tick on a later pass of the main loop, not inside this
            // callback.
            myHanlder.post(run);
        } else if (e1.getRawY() - e2.getRawY() < -FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
            //向下滑，展开
            stop_high = phone_high;
            myHanlder.post(run);
        }
        return false;
    }

}
