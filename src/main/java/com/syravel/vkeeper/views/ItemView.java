/*
 * Inflates view_item into itself as a horizontal, clickable row and fills the icon, label and
 * value once from the styled attributes in the constructor. Only the value view is kept in a
 * field, so it is the only part that can change later.
 */
package com.syravel.vkeeper.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravel.vkeeper.R;

/**
 * Settings row: optional icon, label, value text on the right and an arrow. Set in XML with
 * app:leftIcon, app:leftText, app:rightText and app:showArrow (default true); the value can be
 * changed with setRightText.
 */
public class ItemView extends LinearLayout {
    private TextView rightText;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.view_item, this, true);
        ImageView icon = findViewById(R.id.item_icon);
        TextView label = findViewById(R.id.item_label);
        rightText = findViewById(R.id.item_right);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        Drawable drawable = a.getDrawable(R.styleable.ItemView_leftIcon);
        // The icon is shown only when leftIcon is given; otherwise it keeps whatever visibility
        // view_item sets.
        if (drawable != null) {
            icon.setImageDrawable(drawable);
            icon.setVisibility(View.VISIBLE);
        }
        // A missing leftText or rightText gives null, which setText shows as empty.
        label.setText(a.getString(R.styleable.ItemView_leftText));
        rightText.setText(a.getString(R.styleable.ItemView_rightText));
        if (!a.getBoolean(R.styleable.ItemView_showArrow, true)) {
            findViewById(R.id.item_arrow).setVisibility(View.GONE);
        }
        // recycle hands the TypedArray back for reuse, so it must not be read after this.
        a.recycle();
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }
}
