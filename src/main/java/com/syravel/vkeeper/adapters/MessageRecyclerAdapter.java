/*
 * Shows message rows, each with title, content and creation date, from MessageInfo.ContentBean
 * entries. A tap on a row's info layout opens MessageDetailsActivity with the content and the same
 * formatted time string as extras. The constructor casts the base class's context to Activity, so
 * it must be given an Activity or it throws ClassCastException. Rows are marked non-recyclable.
 */
package com.syravel.vkeeper.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.activitys.MessageDetailsActivity;
import com.syravel.vkeeper.base.adapter.CommonRecyclerAdapter;
import com.syravel.vkeeper.base.adapter.CommonRecyclerHolder;
import com.syravel.vkeeper.model.MessageInfo;

import java.util.Date;

public class MessageRecyclerAdapter extends CommonRecyclerAdapter<MessageInfo.ContentBean> {

    private Activity activity;

    public MessageRecyclerAdapter(Context context ) {
        super(context, null, R.layout.message);
        // mContext is the context the base class stored; the Activity is needed later for
        // startActivity and overridePendingTransition.
        activity = (Activity) mContext;
    }

    private MessageRecyclerAdapter.onClickMyTextView clickMyTextView;

    public void setOnClickMyTextView(MessageRecyclerAdapter.onClickMyTextView clickMyTextView) {
        this.clickMyTextView = clickMyTextView;
    }

    @Override
    public void convert(CommonRecyclerHolder holder, final MessageInfo.ContentBean messageInfo) {
        holder.setIsRecyclable(false);
        if (messageInfo != null) {
            // A null content or title is shown as "unknown".
            holder.setTextViewText(R.id.user_context, messageInfo.getContent() !=null? messageInfo.getContent() : "unknown");
            holder.setTextViewText(R.id.user_title, messageInfo.getTitle() !=null? messageInfo.getTitle() : "unknown");
            TextView user_date = holder.getView(R.id.user_date);
            // create_at is in seconds and Date takes milliseconds, so 1 becomes 1000; the long
            // literal keeps the product in long range, whereas 1500000000 * 1000 would overflow
            // int.
            final String times= MyApplication.getFormat().format(new Date(messageInfo.getCreate_at()*1000L));
            user_date.setText(times);
            LinearLayout layout = holder.getView(R.id.info);
            // A new listener is attached on every bind; it captures this row's bean and the
            // formatted time, so the details screen shows exactly the text listed.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MessageDetailsActivity.class);
                    intent.putExtra("message",messageInfo.getContent());
                    intent.putExtra("time",times);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                }

            });

        }
    }

    /**
     * Listener type stored by setOnClickMyTextView, taking a row position and a text.
     */
    public interface onClickMyTextView {
        void myTextViewClick(int position, String text);
    }
}
