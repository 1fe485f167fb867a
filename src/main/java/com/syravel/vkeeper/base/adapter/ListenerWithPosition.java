/*
 * Links a row's click to a callback that also gets the position. CommonRecyclerHolder creates one
 * of these for each bind, giving it the row's position and the holder itself, and onClick passes
 * both on unchanged.
 */
package com.syravel.vkeeper.base.adapter;

import android.view.View;

/**
 * Click listener that carries the row's position and holder to an OnClickWithPositionListener.
 */
public class ListenerWithPosition implements View.OnClickListener {
    private int mPosition;
    private Object mHolder;
    private OnClickWithPositionListener mOnClickListener;

    public ListenerWithPosition(int position, Object holder) {
        this.mPosition = position;
        this.mHolder = holder;
    }

    public void setOnClickListener(OnClickWithPositionListener listener) {
        this.mOnClickListener = listener;
    }

    /**
     * The listener is a raw type, so the holder is passed as an Object without a check; the
     * listener's T has to match the holder's real type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v, mPosition, mHolder);
        }
    }

    public interface OnClickWithPositionListener<T> {
        void onClick(View v, int position, T holder);
    }
}
