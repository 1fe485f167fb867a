package com.syravel.vkeeper.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder that looks each child view up once and keeps it.
 */
public class CommonRecyclerHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<>();

    public CommonRecyclerHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public CommonRecyclerHolder setTextViewText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    /**
     * Sets the click listener on each of the views; a click reports this row's position and
     * holder. Meant to be called from convert, when the row is being bound to its position.
     */
    public CommonRecyclerHolder setOnClickListener(ListenerWithPosition.OnClickWithPositionListener listener, int... viewIds) {
        // getAdapterPosition is not yet known while the row is bound; the layout position is.
        ListenerWithPosition listenerWithPosition = new ListenerWithPosition(getLayoutPosition(), this);
        listenerWithPosition.setOnClickListener(listener);
        for (int id : viewIds) {
            getView(id).setOnClickListener(listenerWithPosition);
        }
        return this;
    }
}
