/*
 * Wraps a ListView in a wrap-content popup. The caller sets the adapter and the listener. A tapped
 * row closes the popup before the listener gets its position.
 */
package com.syravel.vkeeper.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.adapters.SpinerAdapter;

/**
 * Drop-down list of schools. Picking a row closes it and tells the item listener the position.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private SpinerAdapter.IOnItemSelectListener mItemSelectListener;

    public SpinerPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_spiner, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events such as back. A transparent drawable instead of
        // none lets outside touches close it on older Android versions.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        mListView = view.findViewById(R.id.spiner_list);
        mListView.setOnItemClickListener(this);
    }

    public void setItemListener(SpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    public void setAdatper(SpinerAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // dismiss runs before the callback, so the listener can open other UI or show the popup
        // again without this one still on screen.
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(position);
        }
    }
}
