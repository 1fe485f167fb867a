/*
 * Binds FindInfo items (an image and a title) to rows of a recycler list and opens the item's web
 * page when its click area is tapped. The adapter is its own click handler: convert() registers it
 * on each row, and onClick() first checks isClickAllowed(), then asks NetUtils whether a network
 * request succeeds, and only then starts WebViewActivity. When the network check fails, a toast is
 * shown instead.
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

public class FindRecyclerAdapter extends CommonRecyclerAdapter<FindInfo> implements ListenerWithPosition.OnClickWithPositionListener<CommonRecyclerHolder> {

    private Activity activity;


    public FindRecyclerAdapter(Context context) {
        super(context, null, R.layout.find);
        // The context must be an Activity; the cast fails otherwise, and onClick needs it for the
        // transition animation.
        this.activity = (Activity) context;
    }

    @Override
    public void convert(CommonRecyclerHolder holder, FindInfo findInfo) {
        if (findInfo != null) {
            ImageView image = holder.getView(R.id.image);
            image.setVisibility(View.VISIBLE);
            if (findInfo.getImage_url() != null) {
                // no_banner serves as both the placeholder and the error image; when the URL is
                // null, no load is started.
                MyBitmapUtils.getInstace().display(image, findInfo.getImage_url(), R.drawable.no_banner, R.drawable.no_banner);
            }
            holder.setTextViewText(R.id.title, findInfo.getTitle() == null ? "unknown" : findInfo.getTitle());
            // The row's click area is wired to this adapter's onClick, which receives the holder's
            // position.
            holder.setOnClickListener(this, R.id.click);
        }
    }

    @Override
    public void onClick(View v, final int position, CommonRecyclerHolder holder) {
        // The whole action runs only when isClickAllowed() returns true.
        if (ValidateUtils.getInstance().isClickAllowed()) {
            // The Comparable is used as a callback: NetUtils passes the availability result as the
            // argument to compareTo.
            NetUtils.getInstance().isNetWorkAvailableOfGet("https://api.portal.example", new Comparable<Boolean>() {
                @Override
                public int compareTo(Boolean available) {
                    // The Boolean is unboxed here, so the callback expects a non-null result.
                    if (available) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("type", "lost");
                        // The item is looked up by position when the callback runs, not when the
                        // click happened.
                        intent.putExtra("url", mData.get(position).getWeb_url());
                        mContext.startActivity(intent);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                    } else {
                        Toast.show(activity, "当前网络不通请检查网络", 1, 1);
                    }
                    // The return value is fixed at 0; only the boolean argument carries the
                    // outcome.
                    return 0;
                }
            });

        }
    }

}
