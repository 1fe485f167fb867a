/*
 * Keeps one button checked itself: each RadioButton added is hooked to onCheckedChanged, which
 * unchecks the others when one becomes checked and then passes its text to the listener. onMeasure
 * and onLayout use the same row-breaking rule, so the rows that are measured are the rows that are
 * laid out. The spacing setters request a new layout so the change takes effect.
 */
package com.syravel.vkeeper.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * Radio buttons laid out in rows that wrap to the width, of which one at a time is checked. The
 * listener gets the text of each button that becomes checked, by a tap or by setChecked.
 */
public class CustomRadioGroup extends ViewGroup implements CompoundButton.OnCheckedChangeListener {
    private int horizontalSpacing;
    private int verticalSpacing;
    private OnclickListener listener;

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gap in pixels between two buttons in a row.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    /**
     * Gap in pixels between two rows.
     */
    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    public void setListener(OnclickListener listener) {
        this.listener = listener;
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        // The other public addView overloads, which inflation also uses, end here, so every button
        // gets the listener; it replaces any checked-change listener the button had.
        if (child instanceof RadioButton) {
            ((RadioButton) child).setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the others calls this method again with isChecked false, which returns here,
        // so the loop does not recurse. Re-checking a checked button fires nothing, so the
        // listener is not told twice.
        if (!isChecked) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != buttonView && child instanceof RadioButton) {
                ((RadioButton) child).setChecked(false);
            }
        }
        if (listener != null) {
            listener.OnText(buttonView.getText().toString());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width nothing wraps, and all buttons stay in one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x > 0 puts a button wider than the row on a row of its own, with no empty row before
            // it. With maxWidth 300, spacing 10 and buttons 120 wide, x goes 0, 130, 260; the
            // third gives 380 > 300 and starts row two.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + verticalSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            // width takes x before the spacing is added, so no trailing gap counts toward the
            // widest row.
            width = Math.max(width, x);
            x += horizontalSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row's height is added after the loop; with no visible children the content
        // height is 0.
        height += rowHeight;
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // r - l is the view's own width, so children are placed in its coordinates, as layout
        // needs.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap test as onMeasure, with x counted from the left padding instead of 0.
            if (x > getPaddingLeft() && x + w > maxRight) {
                y += rowHeight + verticalSpacing;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    public interface OnclickListener {
        void OnText(String string);
    }
}
