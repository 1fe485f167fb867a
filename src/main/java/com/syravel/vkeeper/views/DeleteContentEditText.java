/*
 * Shows or hides the clear icon by swapping the end compound drawable whenever the text or the
 * focus changes. The left, top and bottom drawables are passed back unchanged on each swap.
 * onTouchEvent treats a release inside the icon's strip at the end as a clear.
 */
package com.syravel.vkeeper.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its end while it has focus and text; tapping the icon empties it.
 * The icon is the layout's drawableRight, or the system's delete icon.
 */
public class DeleteContentEditText extends EditText {
    private Drawable deleteDrawable;

    public DeleteContentEditText(Context context) {
        super(context);
        init();
    }

    public DeleteContentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Index 2 is the right drawable, so a drawableRight from the layout becomes this icon and
        // is hidden until there is text.
        deleteDrawable = getCompoundDrawables()[2];
        if (deleteDrawable == null) {
            deleteDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
        }
        // setCompoundDrawables draws with the bounds already set, so without these the icon would
        // not show.
        deleteDrawable.setBounds(0, 0, deleteDrawable.getIntrinsicWidth(), deleteDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateDeleteIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateDeleteIcon();
    }

    private void updateDeleteIcon() {
        if (deleteDrawable == null) {
            // called by a focus change while the EditText is still being built
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? deleteDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDeleteIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only x is checked, so a release anywhere up or down the strip, the icon's width in from
        // the right padding, clears the text. Returning true skips the EditText's own handling of
        // that release.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - deleteDrawable.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
