/*
 * Binds refund-request records (BackPhoneInfo) to rows of a recycler list. Each row shows the
 * order amount, product name, payment time, refund phone number and failure reason, and a label
 * chosen from the record's status string. A "change number" control is revealed only for failed
 * refunds; tapping it opens BackPhoneMoneyHandleActivity for that order. Every binding goes
 * through convert(), which the CommonRecyclerAdapter base calls for each visible item.
 */
package com.syravel.vkeeper.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.activitys.BackPhoneMoneyHandleActivity;
import com.syravel.vkeeper.base.adapter.CommonRecyclerAdapter;
import com.syravel.vkeeper.base.adapter.CommonRecyclerHolder;
import com.syravel.vkeeper.model.BackPhoneInfo;
import com.syravel.vkeeper.utils.UmengEventUtils;

import java.util.Date;

public class BackPhoneRecyclerAdapter extends CommonRecyclerAdapter<BackPhoneInfo> {

    /**
     * Needed to start activities, apply transition animations and read resources; it is the same
     * object as the constructor's context.
     */
    private Activity activity;

    public BackPhoneRecyclerAdapter(Context context) {
        super(context, null, R.layout.back_money_activity);
        // The context must be an Activity, or this cast throws ClassCastException when the adapter
        // is built.
        this.activity = (Activity) context;
    }

    @Override
    public void convert(final CommonRecyclerHolder holder, final BackPhoneInfo contentBean) {
        // Visibility and colour changed below are never reset, so the holder is kept out of reuse;
        // otherwise a FAILURE row's visible button or a SUCCESS row's green label could show up on
        // another row.
        holder.setIsRecyclable(false);
        if (contentBean != null) {
            try {
                LinearLayout back_money_lin = holder.getView(R.id.back_money_lin);
                final TextView pay_way = holder.getView(R.id.pay_way);
                final TextView back_money = holder.getView(R.id.back_money);

                holder.setTextViewText(R.id.money, "￥ " + String.valueOf(contentBean.getOrderPrice()));
                holder.setTextViewText(R.id.order_name, contentBean.getPName() != null ? contentBean.getPName() : "unknown");
                // getPayedAt() holds seconds, and Date needs milliseconds; for example 1500000000
                // becomes 1500000000000. The L suffix keeps the product in long arithmetic.
                final String pay_succ_data = MyApplication.getBackMoneyFormat().format(new Date(contentBean.getPayedAt() * 1000L));
                holder.setTextViewText(R.id.order_date, pay_succ_data != null ? pay_succ_data : "unknown");
                holder.setTextViewText(R.id.back_phone_info, contentBean.getPhoneNumber() != null ? contentBean.getPhoneNumber() : "unknown");
                // The failure reason gets a prefix only when present; rows with no reason show
                // "unknown".
                holder.setTextViewText(R.id.error_info, contentBean.getFailReason() != null ? "失败原因： " + contentBean.getFailReason() : "unknown");
                // Maps each known status to a fixed label, and any other status string is shown as
                // it is.
                switch (contentBean.getStatus()) {
                    case "SUCCESS": //成功申请返费
                        // Only the success case changes the text colour; the others keep the
                        // layout's colour.
                        pay_way.setTextColor(activity.getResources().getColor(R.color.green));
                        pay_way.setText("返费成功");
                        break;
                    case "NEW": //新申请
                        pay_way.setText("返费号码已提交");
                        break;
                    case "REJECTED": //拒绝
                        pay_way.setText("返费申请被拒绝");
                        break;
                    case "PROCESSING": //处理中
                        pay_way.setText("正在审核返费号码");
                        break;
                    case "FAILURE": //失败
                        pay_way.setText("返费失败");
                        // Both the container and the button are shown, because the button sits
                        // inside back_money_lin.
                        back_money_lin.setVisibility(View.VISIBLE);
                        back_money.setVisibility(View.VISIBLE);
                        break;
                    case "OVER":
                        pay_way.setText("返费已结束");
                        break;
                    default:
                        pay_way.setText(contentBean.getStatus());
                }
                // The listener is attached for every status, but the button only becomes visible
                // here in the FAILURE case.
                back_money.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //更换返费号码
                        UmengEventUtils.getInstance().SetUmeng(activity, "change_fanfei");
                        Intent intent = new Intent(activity, BackPhoneMoneyHandleActivity.class);
                        // The handling activity gets the order id, current phone number and
                        // product id, so it can identify which refund to change.
                        intent.putExtra("oid", contentBean.getOid());
                        intent.putExtra("phone", contentBean.getPhoneNumber());
                        intent.putExtra("pid", contentBean.getPid());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });
            } catch (Resources.NotFoundException e) {
                // A missing resource is only printed; the rest of this row's binding, including
                // the click listener, is skipped.
                e.printStackTrace();
            }
        }
    }

}
