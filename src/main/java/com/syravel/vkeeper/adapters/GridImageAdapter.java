/*
 * Drives the feedback attachment grid. list holds the chosen media, and while it has fewer than
 * selectMax entries, one extra cell is appended that shows an add icon and calls onAddPicClick.
 * Picture cells load each item's path through MyBitmapUtils and report clicks with the holder's
 * current position. setList and setSelectMax do not notify the RecyclerView, so the grid changes
 * only after the caller triggers a notify.
 */
package com.syravel.vkeeper.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.luck.picture.lib.entity.LocalMedia;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.others.cache.MyBitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈的图片/视频网格：已选的缩略图，未满 selectMax 时最后一格为“添加”。
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;
    private LayoutInflater mInflater;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Default 9. Once the list reaches this size, the add cell disappears.
     */
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // Kept by reference, not copied, so later changes the caller makes to the list appear at
        // the next bind.
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;

        ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.grid_image);
        }
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three items give four cells, the last being the add cell. Nine items
        // give nine cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell is the position just past the last item. When the list is full, no position
        // reaches list.size(), so every cell is a picture.
        return position == list.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // One layout serves both view types. Binding sets the image and click handler every time,
        // since a recycled holder may last have shown the other type.
        return new ViewHolder(mInflater.inflate(R.layout.grid_image_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            viewHolder.mImg.setImageResource(android.R.drawable.ic_input_add);
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, so the constructor must receive a non-null
                    // listener.
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
        } else {
            MyBitmapUtils.getInstace().display(viewHolder.mImg, list.get(position).getPath(), R.drawable.nopic, R.drawable.nopic);
            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item listener is optional. Clicks are ignored until
                    // setOnItemClickListener is called.
                    if (mItemClickListener != null) {
                        // The position is read at click time, so it stays correct after items
                        // shift. It is RecyclerView.NO_POSITION while the holder is being removed.
                        mItemClickListener.onItemClick(viewHolder.getAdapterPosition(), v);
                    }
                }
            });
        }
    }
}
