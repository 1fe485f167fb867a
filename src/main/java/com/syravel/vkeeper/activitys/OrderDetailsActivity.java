/*
 * Shows one order that was stored in the local cache as JSON: its number, a text for its status,
 * the first item's name, price, picture and first spec value, the creation time and a payment
 * method text. onCreate sets the layout, binds the views, registers for EventBus string events,
 * fills the views in initViews and attaches the back listener. If no order with a status is
 * loaded, the screen shows a message and finishes. A payment result event also closes it, and
 * onDestroy clears pending handler messages and unregisters from EventBus.
 */
package com.syravel.vkeeper.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.JsonSyntaxException;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.orders.OrderInfo;
import com.syravel.vkeeper.others.cache.MyBitmapUtils;
import com.syravel.vkeeper.utils.GsonUtil;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are package-private so the view binding class can assign them directly.
     */
    LinearLayout back;              //返回键
    TextView toolbarTitle;          //标题
    TextView order_id;              //订单编号
    TextView order_state;           //订单状态
    ImageView imageView;            //服务图片
    TextView order_title;           //订单标题
    TextView order_price1;          //订单价格
    TextView order_prices;          //订单计算数值
    TextView pay_way;               //支付方式
    TextView back_phone_info;       //规格信息
    TextView order_date;            //下单时间
    TextView order_money_des;       //金额说明

    private OrderInfo.ContentBean orderInfo;
    private SimpleDateFormat format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind, since binding looks the views up in it.
        setContentView(R.layout.activity_order_details);
        ButterKnife.bind(this);
        //注册事件监听
        EventBus.getDefault().register(this);

        // initViews may call finish(), but initEvents still runs afterwards, so the back listener
        // is attached either way.
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        if (format == null) {
            format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        }
        // An empty bean is the fallback, and getOrderInfo replaces it only when a cached string
        // exists and parses.
        if (orderInfo == null) {
            orderInfo = new OrderInfo.ContentBean();
        }
        toolbarTitle.setText("订单详情");
        //获取相关数据
        getOrderInfo();
        // Only an order with a status is displayed; otherwise the else branch shows a message and
        // closes the screen.
        if (orderInfo != null && orderInfo.getOrderStatus() != null) {
            order_id.setText("订单号：" + orderInfo.getOid());
            switch (orderInfo.getOrderStatus()) {
                case "PENDING":
                    order_state.setText("待付款");
                    break;
                case "PAYED":
                    order_state.setText("已支付");
                    break;
                case "COMPLETED":
                    order_state.setText("已完成");
                    break;
                case "UNSUBSCRIBING":
                    order_state.setText("退单中");
                    break;
                case "UNSUBSCRIBED":
                    order_state.setText("已退单");
                    break;
                // Any status string not listed above reads as trade closed.
                default:
                    order_state.setText("交易关闭");
                    break;
            }
            // Only the first item of the order is shown, so the display relies on items holding at
            // least one entry.
            order_title.setText(orderInfo.getItems().get(0).getProductName());
            order_price1.setText("￥" + orderInfo.getItems().get(0).getUnitPrice());
            // The empty-string prefix makes the argument a String whatever the price type, so
            // setText treats it as text.
            order_prices.setText("" + orderInfo.getItems().get(0).getUnitPrice());

            // createAt is read as seconds and scaled to milliseconds for Date, and the long
            // literal keeps the product in long arithmetic, e.g. 1500000000 becomes 1500000000000.
            String createTime = format.format(new Date(orderInfo.getCreateAt() * 1000L));
            order_date.setText("下单时间:" + createTime);
            // Only paid, completed, unsubscribing and unsubscribed orders show a payment method;
            // PENDING and unknown statuses show unpaid and relabel the amount as due.
            if (orderInfo.getOrderStatus().equals("COMPLETED") ||
                    orderInfo.getOrderStatus().equals("PAYED") ||
                    orderInfo.getOrderStatus().equals("UNSUBSCRIBING") ||
                    orderInfo.getOrderStatus().equals("UNSUBSCRIBED")) {
                if (orderInfo.getType() != null) {
                    switch (orderInfo.getType()) {
                        case "ALIPAY":
                            pay_way.setText("支付宝支付");
                            break;
                        case "WECHAT":
                            pay_way.setText("微信支付");
                            break;
                        case "SALEPAY":
                            pay_way.setText("激活码兑换");
                            break;
                        case "OFFLINEPAY":
                            pay_way.setText("线下支付");
                            break;
                        default:
                            pay_way.setText("无");
                            break;
                    }

                } else {
                    // A paid order without a type is shown as paid by Alipay.
                    pay_way.setText("支付宝支付");
                }
            } else {
                pay_way.setText("未支付");
                order_money_des.setText("待付款：");
            }
            if (orderInfo.getItems().get(0).getProductPictureUrl() != null) {
                MyBitmapUtils.getInstace().display(imageView, orderInfo.getItems().get(0).getProductPictureUrl(), R.drawable.nopic, R.drawable.nopic);
            }
            // Only the first spec value is shown, and only when the list is non-empty.
            if (orderInfo.getItems().get(0).getSpecs().size() > 0) {
                back_phone_info.setText(orderInfo.getItems().get(0).getSpecs().get(0).getValue());
            }

        } else {
            Toast.show(this, "请重新点击获取订单信息", 1, 1);
            finish();
        }
    }

    @Override
    protected void initEvents() {
        // Back is the only view given a click listener, so onClick handles only R.id.back.
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            default:
                break;
        }

    }

    /**
     * 获取界面需要展示的信息
     */
    private void getOrderInfo() {
        // A parse failure is logged and leaves orderInfo at its previous value, the fallback bean
        // from initViews.
        try {
            String localString = SPUtils.getInstance().getLocalString(Config.ORDERINFO, Config.ORDERINFO);
            if (localString != null) {
                orderInfo = GsonUtil.GsonToBean(localString, OrderInfo.ContentBean.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /**
     * 事件订阅  eventbus
     *
     * @param event
     */
    @Subscribe
    public void eventMessage(String event) {
        // Success and failure both close the screen, and any other string is ignored.
        switch (event) {
            case "PAY_SUCCESS":
                //支付成功
                finish();
                break;
            case "NO_SUCCESS":
                //支付失败
                finish();
                break;
        }
    }

    /**
     * 界面销毁 移除消息
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除所有消息
        handler.removeCallbacksAndMessages(null);
        // This pairs with the register in onCreate; without it EventBus would keep delivering to
        // this activity and holding a reference to it.
        EventBus.getDefault().unregister(this);
        orderInfo = null;
    }

}
