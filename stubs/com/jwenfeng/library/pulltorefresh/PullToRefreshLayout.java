/*
 * Stand-in for jwenfeng's PullToRefreshLayout (com.jwenfeng.library.pulltorefresh, the PullToRefresh
 * library): a layout around one scrolling view (its first child). Pulling the view down past its top, or up
 * past its bottom, by more than PULL_DP and letting go starts a refresh or a load-more: the listener is
 * told and the view stays moved until finishRefresh() / finishLoadMore(). showView() switches between the
 * view and a loading indicator.
 */
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullToRefreshLayout extends FrameLayout {
    private static final int PULL_DP = 60;

    private final int touchSlop;
    private final int pullDistance;
    private BaseRefreshListener refreshListener;
    private ProgressBar loadingView;
    private float downY;
    private boolean refreshing;
    private boolean loadingMore;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (PULL_DP * getResources().getDisplayMetrics().density);
    }

    public void setRefreshListener(BaseRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 0 shows the content, 1 a loading indicator in its place.
     */
    public void showView(int status) {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        getChildAt(0).setVisibility(status == 1 ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
    }

    public void finishRefresh() {
        refreshing = false;
        getChildAt(0).setTranslationY(0);
    }

    public void finishLoadMore() {
        loadingMore = false;
        getChildAt(0).setTranslationY(0);
    }

    /**
     * Takes the gesture over from the content when it is pulled down at its top or up at its bottom.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !loadingMore) {
            float dy = ev.getY() - downY;
            View content = getChildAt(0);
            return dy > touchSlop && !content.canScrollVertically(-1)
                    || dy < -touchSlop && !content.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        if (refreshing || loadingMore) {
            return true;
        }
        float dy = ev.getY() - downY;
        View content = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(Math.max(-pullDistance, Math.min(pullDistance, dy)));
                break;
            case MotionEvent.ACTION_UP:
                if (dy >= pullDistance && refreshListener != null) {
                    refreshing = true;
                    refreshListener.refresh();
                } else if (dy <= -pullDistance && refreshListener != null) {
                    loadingMore = true;
                    refreshListener.loadMore();
                } else {
                    content.setTranslationY(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                break;
            default:
                break;
        }
        return true;
    }
}
