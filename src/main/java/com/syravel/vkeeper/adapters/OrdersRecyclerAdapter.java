/*
 * Binds each order to a row of R.layout.order_info, setting the status label, price and which of
 * the delete and pay controls show from the order's status string. For completed, refunded,
 * refunding, paid and unknown statuses it then re-labels the row through checkPhone when an item
 * spec has fid "IspFeeIncluded". The pay control and the order-info area fetch the order by oid,
 * then open PayActivity or OrderDetailsActivity. The delete control passes through a confirmation
 * dialog into deleteOrder, which removes the row and posts PENDING on the default EventBus.
 * Clicked-row data sits in shared fields, one progress dialog serves both requests, and destroy()
 * drops the request objects and clears the static Handler's queue.
 */
package com.syravel.vkeeper.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.activitys.BackPhoneMoneyHandleActivity;
import com.syravel.vkeeper.activitys.OrderDetailsActivity;
import com.syravel.vkeeper.activitys.PayActivity;
import com.syravel.vkeeper.base.adapter.CommonRecyclerAdapter;
import com.syravel.vkeeper.base.adapter.CommonRecyclerHolder;
import com.syravel.vkeeper.https.orders.OrderInfo;
import com.syravel.vkeeper.https.orders.deleteOrder.DeleteOrderBiz;
import com.syravel.vkeeper.https.orders.deleteOrder.IDeleteOrder;
import com.syravel.vkeeper.https.orders.getOrderInfo.GetOrderByIdBiz;
import com.syravel.vkeeper.https.orders.getOrderInfo.IGetOrderInfoByIdBiz;
import com.syravel.vkeeper.others.cache.MyBitmapUtils;
import com.syravel.vkeeper.utils.Toast;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.ProgressDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/***
 * 全部订单界面
 * */
public class OrdersRecyclerAdapter extends CommonRecyclerAdapter<OrderInfo.ContentBean> {
    /**
     * Used both as the case label for unpaid orders in convert and as the event posted on the
     * default EventBus after a successful delete.
     */
    public static final String PENDING = "PENDING";
    private int position;
    /**
     * Reassigned on every convert call, so after binding it points at the divider of the row bound
     * last, not of the row being clicked.
     */
    private View line3;
    private String orderStatus;
    /**
     * Read by show() when the user confirms, so only the oid of the last delete click is ever
     * deleted.
     */
    private String oid;
    private int orderId;
    /**
     * The cast needs mContext to be an Activity; this reference starts activities, plays
     * transitions and hosts the dialog and toasts.
     */
    private Activity activity = (Activity) mContext;
    /**
     * Built lazily on the first pay or details click and set to null again by destroy().
     */
    private GetOrderByIdBiz getOrderByIdBiz;
    private DeleteOrderBiz iDeleteOrder;
    /**
     * One dialog is shared by getOrderInfo and deleteOrder; it stays null when the adapter is
     * built with a null context.
     */
    private ProgressDialog progressDialog;

    public OrdersRecyclerAdapter(Context context) {
        super(context, null, R.layout.order_info);
        if (context != null && progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            // The instance returned by createDialog replaces the one just constructed, so the
            // field holds whatever that method builds.
            progressDialog =  progressDialog.createDialog();
            // Not cancelable, so the back key cannot close it while a request is running.
            progressDialog.setCancelable(false);
        }
    }

    @Override
    public void convert(CommonRecyclerHolder holder, OrderInfo.ContentBean contentBean) {
        // The holder is never recycled, so visibility changes made for one order never carry over
        // to a different order.
        holder.setIsRecyclable(false);
        ImageView img = holder.getView(R.id.order_img); //订单服务产品缩略图
        TextView text = holder.getView(R.id.order_state); //订单状态
        TextView money = holder.getView(R.id.order_money);//产品价格
        TextView title = holder.getView(R.id.order_title);//产品名称
        LinearLayout linearLayout = holder.getView(R.id.error_info); //异常订单线性布局
        TextView delete = holder.getView(R.id.text1);//删除订单操作
        TextView pays = holder.getView(R.id.pays);//支付操作
        LinearLayout linearLayout1 = holder.getView(R.id.texts);
        LinearLayout texts = holder.getView(R.id.orderinfo); //订单信息布局（点击查看订单详情）
        TextView back_phone_num = holder.getView(R.id.back_phone_num); //返呼手机
        TextView mall_title = holder.getView(R.id.mall_title); //商铺
        TextView text3 = holder.getView(R.id.update_phone);
        LinearLayout order = holder.getView(R.id.order);
        line3 = holder.getView(R.id.line3);
        // The row's id, oid, adapter position and status are stored in fields, and show() asks
        // before deleting. deleteOrder's success callback removes mData at this stored position,
        // so only the last-clicked row is tracked.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderId = contentBean.getId();
                oid = contentBean.getOid();
                position = holder.getAdapterPosition();
                orderStatus = contentBean.getOrderStatus();
                show();
            }
        });
        // Status 1 tells getOrderInfo to open PayActivity once the order has been fetched.
        pays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request goes out only when isClickAllowed() returns true. The delete
                // button above has no such check.
                if (ValidateUtils.getInstance().isClickAllowed()) {
                    getOrderInfo(contentBean.getOid(), 1);
                }
            }
        });
        // Status 2 opens OrderDetailsActivity instead; checkPhone can disable this view for
        // INCLUDE_FEE orders.
        texts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ValidateUtils.getInstance().isClickAllowed()) {
                    getOrderInfo(contentBean.getOid(), 2);
                }
            }
        });

        // Hidden first; of all the branches below, only PENDING leaves it visible.
        pays.setVisibility(View.GONE);
        // Opens BackPhoneMoneyHandleActivity without passing any order data.
        text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, BackPhoneMoneyHandleActivity.class));
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // The picture loads only when the first item has a non-empty pid and a non-null URL;
        // otherwise the ImageView keeps its layout image.
        if (!TextUtils.isEmpty(contentBean.getItems().get(0).getPid())) {
            if (contentBean.getItems().get(0).getProductPictureUrl() != null) {
                MyBitmapUtils.getInstace().display(img, contentBean.getItems().get(0).getProductPictureUrl(), R.drawable.nopic, R.drawable.nopic);
            }
        }
        // Every branch reads only the first item, so each order needs at least one item, since
        // get(0) on an empty list throws.
        final  List<OrderInfo.ContentBean.ItemsBean.SpecsBean>  specs = contentBean.getItems().get(0).getSpecs();

        // A String switch throws on a null status. PENDING and CANCELED show the delete bar and
        // line3, while every other status hides delete and goes through checkPhone.
        switch (contentBean.getOrderStatus()) {
            case "COMPLETED":
                money.setText("￥" + contentBean.getItems().get(0).getUnitPrice());
                title.setText(contentBean.getItems().get(0).getProductName());
                pays.setVisibility(View.GONE);
                text.setText("已完成");
                delete.setVisibility(View.GONE);
                checkPhone(contentBean, img, title, linearLayout1, texts, back_phone_num, mall_title, specs);
                break;
            case "UNSUBSCRIBED"://已经退款状态
                money.setText("￥" + contentBean.getItems().get(0).getUnitPrice());
                title.setText(contentBean.getItems().get(0).getProductName());
                pays.setVisibility(View.GONE);
                text.setText("已退单");
                delete.setVisibility(View.GONE);
                checkPhone(contentBean, img, title, linearLayout1, texts, back_phone_num, mall_title, specs);
                break;
            case "UNSUBSCRIBING"://退款中状态
                money.setText("￥" + contentBean.getItems().get(0).getUnitPrice());
                title.setText(contentBean.getItems().get(0).getProductName());
                pays.setVisibility(View.GONE);
                text.setText("退单中");
                delete.setVisibility(View.GONE);
                checkPhone(contentBean, img, title, linearLayout1, texts, back_phone_num, mall_title, specs);
                break;
            case PENDING://待付款
                money.setText("￥" + contentBean.getItems().get(0).getUnitPrice());
                title.setText(contentBean.getItems().get(0).getProductName());
                delete.setText("\u522a\u9664\u8ba2\u5355");
                pays.setVisibility(View.VISIBLE);
                pays.setText("付款");
                text.setText("待付款");
                line3.setVisibility(View.VISIBLE);
                linearLayout1.setVisibility(View.VISIBLE);
                break;
            case "PAYED":
                money.setText("￥" + contentBean.getItems().get(0).getUnitPrice());
                title.setText(contentBean.getItems().get(0).getProductName());
                delete.setVisibility(View.GONE);
                pays.setVisibility(View.VISIBLE);
                pays.setVisibility(View.GONE);
                text.setText("已付款");
                checkPhone(contentBean, img, title, linearLayout1, texts, back_phone_num, mall_title, specs);
                break;
            case "CANCELED":
                pays.setVisibility(View.GONE);
                text.setText("交易关闭");
                delete.setText("\u522a\u9664\u8ba2\u5355");
                line3.setVisibility(View.VISIBLE);
                linearLayout1.setVisibility(View.VISIBLE);
                money.setText("￥" + contentBean.getItems().get(0).getUnitPrice());
                title.setText(contentBean.getItems().get(0).getProductName());
                break;
            default:
                money.setText("￥" + contentBean.getItems().get(0).getUnitPrice());
                title.setText(contentBean.getItems().get(0).getProductName());
                pays.setVisibility(View.GONE);
                // An unknown status is shown as its raw string.
                text.setText(contentBean.getOrderStatus());
                delete.setVisibility(View.GONE);
                checkPhone(contentBean, img, title, linearLayout1, texts, back_phone_num, mall_title, specs);
                break;
        }
    }

    /**
     * 检查返呼手机信息是否存在
     */
    private void checkPhone(OrderInfo.ContentBean contentBean, final ImageView img, TextView title,
                            final LinearLayout linearLayout1, LinearLayout texts, TextView back_phone_num,
                            TextView mall_title, List<OrderInfo.ContentBean.ItemsBean.SpecsBean> specs) {
            // Handles only the first spec whose fid is "IspFeeIncluded" and returns there; with no
            // match, the row stays as the switch left it.
            if(specs.size() > 0){
            for (OrderInfo.ContentBean.ItemsBean.SpecsBean set : specs) {
                    if(set.getFid().equals("IspFeeIncluded")){
                        // INCLUDE_FEE turns the row into a fee-refund notice and hides the action
                        // bar, SERVICE shows the bar and a phone line, and any other type hides
                        // the bar.
                        switch (contentBean.getOrderType()) {
                            case("INCLUDE_FEE")://返呼手机
                                img.setImageResource(R.drawable.back_phone);
                                back_phone_num.setText("");
                                // A disabled view does not fire its click listener, so this row
                                // never opens the details page.
                                texts.setEnabled(false);
                                line3.setVisibility(View.GONE);
                                linearLayout1.setVisibility(View.GONE);
                                mall_title.setText("返费订单");
                                // The number comes from the first spec of the first item, which
                                // need not be the spec that matched.
                                title.setText("您购买的宽带返费手机号码已提交给移动。返费手机号码为:"+contentBean.getItems().get(0).getSpecs().get(0).getValue());
                                break;
                            case("SERVICE")://返费信息
                                line3.setVisibility(View.VISIBLE);
                                linearLayout1.setVisibility(View.VISIBLE);
                                back_phone_num.setText("返话费手机："+contentBean.getItems().get(0).getSpecs().get(0).getValue());
                                break;
                            default:
                                line3.setVisibility(View.GONE);
                                linearLayout1.setVisibility(View.GONE);
                                break;
                        }
                        return;
                    }
                }
            }
    }
     /***
     * 订单删除提示
     ***/
    private void show() {
        // Nothing is shown while the activity is finishing. Both buttons dismiss the dialog, and
        // only confirm calls deleteOrder with the stored oid.
        if (!activity.isFinishing()) {
            new CommomDialog(activity, R.style.dialogs, "订单删除后不可恢复，确定要删除此订单吗？", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        dialog.dismiss();
                        deleteOrder(oid);
                    } else {
                        dialog.dismiss();
                    }
                }
            }).setTitle("删除订单提示").setTitleColor(false).setPositiveButton("确定删除").setNegativeButton("取消删除").show();
        }
    }

    /**
     * Static, so every adapter instance shares this Handler, and destroy() on any instance clears
     * callbacks posted by the others.
     */
    private static Handler handler = new Handler();

    /***
     * 根据订单ID,请求订单数据，并跳转支付界面
     *
     * @param status 标记 1 表示跳转到支付界面，2 表示跳转到订单详细信息页面
     ***/
    private void getOrderInfo(String oid, final Integer status) {
        handler.post(new Runnable() {
            public void run() {
                progressDialog.show();
            }
        });
        if (getOrderByIdBiz == null) {
            getOrderByIdBiz = new GetOrderByIdBiz();
        }
        getOrderByIdBiz.getOrderInfoById(oid, new IGetOrderInfoByIdBiz.OrderListener() {
            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                // The fetched order is not put in the Intent: PayActivity gets only the extra
                // status 1, and the details screen gets no extras.
                if (status == 1) {
                    Intent intent = new Intent(activity, PayActivity.class);
                    intent.putExtra("status", 1);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    Intent intent = new Intent(activity, OrderDetailsActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }

            @Override
            public void onError(final Integer isNet) {
                progressDialog.dismiss();
                // Only isNet == 1 shows a timeout toast; any other error code just closes the
                // dialog.
                if (isNet == 1) {// 请求超时
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.show(activity, "请求超时，请稍后再试", 1, 0);
                        }
                    });
                }
            }
        });
    }

    /***
     * 根据订单ID删除订单
     ***/
    private void deleteOrder(String oid) {
        handler.post(new Runnable() {
            public void run() {
                progressDialog.show();
            }
        });
        if (iDeleteOrder == null) {
            iDeleteOrder = new DeleteOrderBiz();
        }
        iDeleteOrder.DeleteOrder(oid, new IDeleteOrder.DeleteOrderListener() {
            @Override
            public void onSuccess(Boolean success) {

                progressDialog.dismiss();//关闭进度条
                handler.post(new Runnable() {
                    public void run() {
                        Toast.show(activity, "删除成功", 1, 0);
                        //更新UI，删除订单
                        mData.remove(position);
                        // Rebinds every row after the removal at the stored position.
                        notifyDataSetChanged();
                        // Subscribers to String events on the default bus receive "PENDING" after
                        // each successful delete.
                        EventBus.getDefault().post(OrdersRecyclerAdapter.PENDING);
                    }
                });
            }

            @Override
            public void onError(final Integer isNet) {
                if (isNet == 1) {// 请求超时
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.show(activity, "请求超时，请稍后再试", 1, 0);
                        }
                    });
                }
                // Runs for every error code, after the optional timeout toast has been posted.
                progressDialog.dismiss();//关闭进度条
            }
        });
    }

    /**
     * 销毁资源
     **/
    public void destroy() {
        // Both request objects are created lazily, so a later click after destroy() simply builds
        // new ones.
        iDeleteOrder = null;
        getOrderByIdBiz = null;
        if (null != handler) {
            // A null token removes every pending callback and message, including progress-dialog
            // shows that have not run yet.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
