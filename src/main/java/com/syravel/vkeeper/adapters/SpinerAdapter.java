/*
 * Feeds the school drop-down: each SchoolInfo in the list becomes one item_spiner row showing its
 * locality name. The list is held by reference, so changes made to it show after the adapter is
 * told its data changed.
 */
package com.syravel.vkeeper.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.model.SchoolInfo;

import java.util.List;

/**
 * Rows of the school drop-down (SpinerPopWindow): one school name each.
 */
public class SpinerAdapter extends BaseAdapter {
    private Context mContext;
    private List<SchoolInfo> mList;

    public SpinerAdapter(Context context, List<SchoolInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not asked for any position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change whenever rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a recycled row of the same layout; a new one is inflated only when there
        // is none, and its text is always reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spiner, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.spiner_text)).setText(mList.get(position).getLocality_name());
        return convertView;
    }

    /**
     * Told the position of the school picked in the drop-down.
     */
    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }
}
