/*
 * Shows products as rows of the product_item layout, each with a thumbnail, a name and a price
 * prefixed with "￥", and passes a tap on a row to whoever registered an onClickMyTextView. convert
 * binds each row and makes this adapter the click listener of the row's R.id.product view. onClick
 * then looks the row's product up in mData by position and reports its pid.
 */
package com.syravel.vkeeper.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.adapter.CommonRecyclerAdapter;
import com.syravel.vkeeper.base.adapter.CommonRecyclerHolder;
import com.syravel.vkeeper.base.adapter.ListenerWithPosition;
import com.syravel.vkeeper.model.ProductFeatures;
import com.syravel.vkeeper.others.cache.MyBitmapUtils;

/**
 * 商品列表：缩略图、名称与价格；点击商品把位置和 pid 交给 onClickMyTextView。
 */
public class ProductsRecyclerAdapter extends CommonRecyclerAdapter<ProductFeatures> implements ListenerWithPosition.OnClickWithPositionListener<CommonRecyclerHolder> {

    /**
     * Null until setOnClickMyTextView is called; until then onClick ignores taps.
     */
    private ProductsRecyclerAdapter.onClickMyTextView clickMyTextView;

    public ProductsRecyclerAdapter(Context context) {
        // Passing null data starts the adapter with no rows; setData or addData fill it later.
        super(context, null, R.layout.product_item);
    }

    public void setOnClickMyTextView(ProductsRecyclerAdapter.onClickMyTextView clickMyTextView) {
        this.clickMyTextView = clickMyTextView;
    }

    @Override
    public void convert(CommonRecyclerHolder holder, ProductFeatures productFeatures) {
        if (productFeatures != null) {
            ImageView image = holder.getView(R.id.product_image);
            // Without a thumbnail URL the bitmap loader is not called for this row.
            if (productFeatures.getThumbnailPicture() != null && productFeatures.getThumbnailPicture().getUrl() != null) {
                MyBitmapUtils.getInstace().display(image, productFeatures.getThumbnailPicture().getUrl(), R.drawable.pack_nopic, R.drawable.pack_nopic);
            }
            holder.setTextViewText(R.id.product_name, productFeatures.getProduct().getName());
            holder.setTextViewText(R.id.product_price, "￥" + productFeatures.getPrice().getValue());
            // The listener is built with the row's layout position at bind time, and onClick
            // receives that value as position.
            holder.setOnClickListener(this, R.id.product);
        }
    }

    @Override
    public void onClick(View v, int position, CommonRecyclerHolder holder) {
        if (clickMyTextView != null) {
            // The position indexes mData directly, e.g. a tap on the third row reports
            // mData.get(2).getProduct().getPid().
            clickMyTextView.myTextViewClick(position, mData.get(position).getProduct().getPid());
        }
    }

    public interface onClickMyTextView {
        void myTextViewClick(int position, String pid);
    }
}
