/*
 * Lists FindInfo entries, each with an image and a title. The adapter registers itself as the
 * position-aware click listener for each row's R.id.click view. A click passes the double-click
 * guard, then probes the network with a GET to a fixed endpoint. If the network is reachable, it
 * opens WebViewActivity on the entry's web URL; otherwise it shows a toast. The constructor casts
 * the context to Activity, so a non-Activity context throws ClassCastException.
 */
package com.syravel.vkeeper.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.activitys.WebViewActivity;
import com.syravel.vkeeper.base.adapter.CommonRecyclerAdapter;
import com.syravel.vkeeper.base.adapter.CommonRecyclerHolder;
import com.syravel.vkeeper.base.adapter.ListenerWithPosition;
import com.syravel.vkeeper.model.FindInfo;
import com.syravel.vkeeper.others.cache.MyBitmapUtils;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.Toast;
import com.syravel.vkeeper.utils.ValidateUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MoreRecyclerAdapter extends CommonRecyclerAdapter<FindInfo> implements ListenerWithPosition.OnClickWithPositionListener<CommonRecyclerHolder> {

    private Logger logger = LoggerFactory.getLogger(MoreRecyclerAdapter.class);
    private Activity activity;
    public MoreRecyclerAdapter(Context context ) {
        super(context, null, R.layout.more);
        activity = (Activity) mContext;
    }
    @Override
    public void convert(CommonRecyclerHolder holder,  FindInfo data) {
        if (data != null) {
            ImageView iv = holder.getView(R.id.image);
            // Rows here stay recyclable, so visibility is set again on every bind.
            iv.setVisibility(View.VISIBLE);
            if (data.getImage_url()!=null) {
                // Only loads when a URL exists; no_banner serves as both the placeholder and the
                // error image.
                MyBitmapUtils.getInstace().display(iv, data.getImage_url(), R.drawable.no_banner, R.drawable.no_banner);
            }
            holder.setTextViewText(R.id.title, data.getTitle() !=null? data.getTitle() : "unknown");
            // The holder calls back onClick with the row's position when the R.id.click view is
            // tapped.
            holder.setOnClickListener(this, R.id.click);
        }
    }
    @Override
    public void onClick(View view, final int position, CommonRecyclerHolder holder) {
        // 防止double click
        if (ValidateUtils.getInstance().isClickAllowed()) {
            // Comparable<Boolean> is used only as a one-method callback, and its return value of 0
            // carries nothing. mData.get(position) is read when the result arrives, so the list
            // contents at that moment decide the URL.
            NetUtils.getInstance().isNetWorkAvailableOfGet( "https://api.provider.example", new Comparable<Boolean>() {
                @Override
                public int compareTo(Boolean isNetAvailable) {
                    if (isNetAvailable) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("type","lost");
                        intent.putExtra("url", mData.get(position).getWeb_url());
                        mContext.startActivity(intent);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                    } else {
                        // Without a network, the user gets a toast and no page is opened.
                        Toast.show(activity, "当前网络不通请检查网络", 1, 1);
                    }
                    return 0;
                }
            });


        }
    }
}
