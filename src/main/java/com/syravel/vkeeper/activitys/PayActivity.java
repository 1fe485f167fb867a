/*
 * Shows the checkout screen for a stored pending order and runs its payment. On creation it reads
 * the order JSON through SPUtils and fills in the product, price, phone and school labels. If the
 * order is absent or cancelled, it closes at once. The pay button asks AlipayBiz (zhifubao) or
 * WeixinBiz (weixin) for a payment string through a listener, then passes it to the matching
 * payment wrapper on the main thread. Results arrive as String events on the EventBus and open the
 * success screen, close the page or warn that the product is gone. The handler holds the
 * minute/second countdown and is the main-thread queue for every posted UI step, which onDestroy
 * empties.
 */
package com.syravel.vkeeper.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.alipay.AlipayBiz;
import com.syravel.vkeeper.https.alipay.IAlipay;
import com.syravel.vkeeper.https.orders.OrderInfo;
import com.syravel.vkeeper.https.weixin.IWeixin;
import com.syravel.vkeeper.https.weixin.WeixinBiz;
import com.syravel.vkeeper.others.alipayutils.MyALipayUtils;
import com.syravel.vkeeper.utils.GsonUtil;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.Toast;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.ProgressDialog;
import com.syravel.vkeeper.wxapi.WXPay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PayActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    Button pay_order;
    LinearLayout back;
    TextView timeView;
    TextView send_phone;
    TextView order_money;
    RadioButton zhifubao;
    RadioButton weixin;
    TextView title;
    TextView school_name;
    LinearLayout times;
    TextView call_phone;
    TextView order_info;

    //点击支付回调
    public static final String PAY_SUCCESS = "PAY_SUCCESS";
    //商品下架回调
    public static final String PRODUCT_DOWN_ALERT = "PRODUCT_DOWN_ALERT";

    // Timer类
    private Timer timer;

    private TimerTask timerTask;
    private IAlipay iAlipay;
    private IWeixin iWeixin;
    private com.syravel.vkeeper.views.ProgressDialog progressDialog;
    private Dialog leaveDialog;
    /**
     * Order being paid, parsed from storage in getProductInfo; its oid is sent with both payment
     * requests.
     */
    private OrderInfo.ContentBean orderInfo;
    /**
     * 分
     */
    private int minute = 30;
    /**
     * 秒
     */
    private int second = 0;

    /**
     * Built on the main thread, so every message and posted Runnable runs there. Each message is
     * one countdown tick: it steps minute:second down one second and shows zero-padded mm:ss. For
     * example, 30:00 borrows a minute to become 29:59, and 05:10 becomes 05:09. At 00:00 it shows
     * a toast saying the trade is closed, finishes and cancels the timer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (minute == 0) {
                if (second == 0) {
                    Toast.show(PayActivity.this, "交易关闭", 1, 1);
                    finish();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }
                } else {
                    second--;
                    // Minute is zero in this branch, so the "0" prefix yields 00 and only the
                    // seconds may need padding, e.g. 00:09.
                    if (second >= 10) {
                        timeView.setText("0" + minute + ":" + second);
                    } else {
                        timeView.setText("0" + minute + ":" + "0" + second);
                    }

                }
            } else {
                if (second == 0) {
                    // Borrow a minute; 59 always has two digits, so only the minute can need
                    // padding.
                    second = 59;
                    minute--;
                    if (minute >= 10) {
                        timeView.setText(minute + ":" + second);
                    } else {
                        timeView.setText("0" + minute + ":" + second);
                    }
                } else {
                    second--;
                    if (second >= 10) {
                        if (minute >= 10) {
                            timeView.setText(minute + ":" + second);
                        } else {
                            timeView.setText("0" + minute + ":" + second);
                        }
                    } else {
                        if (minute >= 10) {
                            timeView.setText(minute + ":" + "0" +second);
                        } else {
                            timeView.setText("0" + minute + ":" + "0" + second);
                        }
                    }
                }
            }
        }
    };
    private final Logger logger= LoggerFactory.getLogger(PayActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Registered before the views load so events reach the screen for its whole life;
        // onDestroy unregisters it to release the subscriber.
        EventBus.getDefault().register(this);
        // ButterKnife fills the view fields through PayActivity_ViewBinding; this must run before
        // initViews, which writes into them.
        ButterKnife.bind(this);
        initViews();
        initEvents();
    }

    /**
     * Parses the JSON stored under Config.ORDERINFO into orderInfo. A null string leaves orderInfo
     * as it was (null on a fresh screen). Any parse exception is logged and likewise leaves it
     * unchanged.
     */
    private void getProductInfo() {
        try {
            String order = SPUtils.getInstance().getLocalString(Config.ORDERINFO, Config.ORDERINFO);
            if (order != null) {
                orderInfo = GsonUtil.GsonToBean(order, OrderInfo.ContentBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }

    }

    protected void initViews() {
        try {
            // The dialog is built once and made non-cancelable, so the user can't dismiss it while
            // a payment request is pending; createDialog's return value replaces the instance.
            if (progressDialog == null) {
                progressDialog = new com.syravel.vkeeper.views.ProgressDialog(this);
                progressDialog = progressDialog.createDialog();
                progressDialog.setCancelable(false);
            }

            getProductInfo();
            title.setText("支付");
            // zhifubao is preselected; onCheckedChanged keeps the two choices exclusive.
            zhifubao.setChecked(true);
            // Only a present order whose status is not CANCELED is shown; otherwise a
            // cancelled-order toast appears and the screen closes.
            if (orderInfo != null && !orderInfo.getOrderStatus().equals("CANCELED")) {
                // A name saved under product_name takes precedence over the first item's name;
                // onDestroy clears that key.
                String productName = SPUtils.getInstance().getLocalString("product_name", "product_name");
                if (productName != null) {
                    order_info.setText("商品名称：" + productName);
                } else {
                    order_info.setText("商品名称：" + orderInfo.getItems().get(0).getProductName());
                }

                // Price and phone come from the first order item only; the phone label becomes
                // visible only when that item has at least one spec.
                order_money.setText("" + orderInfo.getItems().get(0).getUnitPrice());
                if (orderInfo.getItems().get(0).getSpecs().size() > 0) {
                    send_phone.setText("返话费手机号:" + orderInfo.getItems().get(0).getSpecs().get(0).getValue());
                    send_phone.setVisibility(View.VISIBLE);
                }
                String school = SPUtils.getInstance().getLocalString(Config.SCHOONAME, Config.USER_INFO);
                if (school != null) {
                    school_name.setText("学校：" + school);
                } else {
                    school_name.setText("学校：" + " " + "未知学校");
                }
            } else {
                Toast.show(PayActivity.this, "此订单已取消", 1, 1);
                finish();
            }
        } catch (java.lang.NullPointerException e) {
            e.printStackTrace();
            Toast.show(this, "数据加载失败", 1, 1);
            finish();
        }

    }

    protected void initEvents() {
        pay_order.setOnClickListener(this);
        back.setOnClickListener(this);
        zhifubao.setOnCheckedChangeListener(this);
        weixin.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_order:
                // Payment only starts when isClickAllowed returns true.
                if (ValidateUtils.getInstance().isClickAllowed()) {
                    // Only the zhifubao path checks connectivity first; the weixin path sends its
                    // request straight away with the fixed type VKeeper.
                    if (zhifubao.isChecked()) {
                        if (NetUtils.getInstance().isNetWork(this)) {
                            zPay(orderInfo.getOid());
                        } else {
                            Toast.show(this, R.string.checkNet, 1, 1);
                        }

                    } else if (weixin.isChecked()) {
                        wPay(orderInfo.getOid(), "VKeeper");
                    }
                }
                break;
            case R.id.back:
                alertShow();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.zhifubao:
                // The two RadioButtons are kept exclusive by hand: checking one unchecks the
                // other. The resulting unchecked callback does nothing, so the calls don't loop.
                if (isChecked) {
                    weixin.setChecked(false);
                }
                break;
            case R.id.weixin:
                if (isChecked) {
                    zhifubao.setChecked(false);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press, not only back, opens the leave prompt, and the key is then passed on to
        // the default handling.
        alertShow();
        return super.onKeyDown(keyCode, event);
    }

    private void doAlipay(final String orderInfo1) {
        // Passes the string returned by AlipayBiz unchanged to MyALipayUtils, which starts the
        // payment from this activity.
        new MyALipayUtils.ALiPayBuilder().build().toALiPay(this, orderInfo1);
    }

    private void alertShow(){
        // Skipped once the activity is finishing, so no prompt is opened over a closing screen.
        if (!isFinishing()){
            CommomDialog commomDialog = new CommomDialog(PayActivity.this, R.style.dialogs, "确认后，将取消支付", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // Stored so onPause can dismiss it. confirm false closes the prompt and the
                    // screen with a slide-out animation; true only closes the prompt and stays on
                    // checkout.
                    leaveDialog = dialog;
                    if (confirm==false) {
                        dialog.dismiss();
                        finish();
                        // 退出时切换效果
                        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    } else {
                        dialog.dismiss();
                    }
                }
            }).setTitle("确定要离开收银台吗？").setTextCenter(true).setTitleColor(false).setPositiveButton("继续支付").setNegativeButton("确认离开");
            commomDialog.show();
        }
    }


    /**
     * 支付宝支付
     *
     * @param order_id
     */
    private void zPay(final String order_id) {
        // Posted through the handler so the dialog is shown on the main thread in order with the
        // later dismiss.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
        if (iAlipay == null) {
            iAlipay = new AlipayBiz();
        }
        // On success the payment string is handed to doAlipay via the handler, so the dialog and
        // the SDK call run on the main thread.
        iAlipay.Pay(order_id, new IAlipay.PayListener() {
            @Override
            public void onSuccess(final String Info) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        logger.error(Info);
                        doAlipay(Info);
                    }
                });

            }

            @Override
            public void onError(Integer code) {
                progressDialog.dismiss();
                // Only code 1, the timeout case, shows a message; any other error code just hides
                // the progress dialog.
                if (code == 1) {
                    showShortToast("支付宝支付请求超时，请稍后再试");
                }
            }
        });
    }

    /**
     * Posts the toast to the handler, so payment callbacks can call this from any thread.
     */
    private void showShortToast(final String toast) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.show(PayActivity.this, toast, 1, 1);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // leaveDialog is set only once a button of the leave prompt has been pressed.
        if (leaveDialog != null) {
            // Closes the leave prompt when the screen is paused but not finishing.
            if (!PayActivity.this.isFinishing()) {
                leaveDialog.dismiss();
            }
        }
    }


    private void doWXPay(String pay) {

        // WXPay is initialised with the app id on every payment before its singleton is used.
        WXPay.init(getApplicationContext(), Config.APP_ID);
        WXPay.getInstance().doPay(pay, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code) {
                // Codes 1 to 3 map to a missing or outdated app, bad parameters and plain failure;
                // any other code shows nothing.
                switch (code) {
                    case 1:
                        Toast.show(MyApplication.getAppContext(), "未安装微信或微信版本过低", 1, 1);
                        break;
                    case 2:
                        Toast.show(MyApplication.getAppContext(), "微信支付参数错误", 1, 1);
                        break;
                    case 3:
                        Toast.show(MyApplication.getAppContext(), "微信支付失败", 1, 1);
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.show(MyApplication.getAppContext(), "微信支付取消", 1, 1);
            }
        });
    }

    /**
     * 微信支付
     */
    private void wPay(final String oid,final String type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();

            }
        });
        if (iWeixin == null) {
            iWeixin = new WeixinBiz();
        }
        // Same flow as zPay, but here the timeout toast is posted before the progress dialog is
        // hidden.
        iWeixin.Pay(oid,type, new IWeixin.PayListener() {
            @Override
            public void onSuccess(final String Info) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        doWXPay(Info);
                    }
                });


            }

            @Override
            public void onError(Integer code) {
                if (code == 1) {
                    showShortToast("微信支付请求超时，请稍后再试");
                }
                progressDialog.dismiss();

            }
        });
    }

    /**
     * Receives every String posted on the default EventBus; unmatched strings are ignored,
     * including the EXIT this method posts itself. With the default thread mode it runs on the
     * poster's thread, which is why show() goes through the handler.
     */
    @Subscribe
    public void eventMessage(final String request) {
        switch (request) {
            case PAY_SUCCESS:
                EventBus.getDefault().post("EXIT");
                Intent intent = new Intent(PayActivity.this, PayOrderSuccessActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                finish();
                break;
            case "NO_SUCCESS":
                finish();
                break;
            case "product_down":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        show();
                    }
                });
                break;
        }
    }

    /**
     * Product-removed prompt. Confirming posts PRODUCT_DOWN_ALERT, opens MallActivity and closes
     * this screen; the other choice only closes the prompt.
     */
    private void show(){
        if (!isFinishing()){
            final CommomDialog dialog = new CommomDialog(PayActivity.this, R.style.dialogs, "很抱歉，商品已下架，请在商品列表选择其他商品", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        EventBus.getDefault().post(PRODUCT_DOWN_ALERT);

                        Intent intent = new Intent();
                        intent.setClass(PayActivity.this, MallActivity.class);
                        startActivity(intent);
                        // 切换效果
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        dialog.dismiss();
                        finish();
                    } else {
                        dialog.dismiss();
                    }

                }
            }).setTitle("商品已下架，请更换").setTitleColor(false).setPositiveButton("购买其他").setNegativeButton("取消");
            dialog.show();
        }
    }

    /**
     * 加载时间
     */
    private void loadTime() {
        // Both times are formatted and parsed back with the same pattern, cutting them to whole
        // seconds; createAt is in seconds, hence the multiply by 1000. For an order created 320 s
        // ago, rest is 1800 - 320 = 1480 and min is 1480 % 3600 / 60 = 24.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = df.format(new Date(orderInfo.getCreateAt() * 1000L));
        String restTime = df.format(new Date());
        Date date = null;
        try {
            date = df.parse(currentTime);
            long now = df.parse(restTime).getTime();
            // remaining seconds of the 30 minute payment window
            long rest = 1800L - (now - date.getTime()) / 1000L;
            long min = rest % 3600L / 60L;
            long s = rest % 60L / 60L;
            logger.error(rest + "：" + min + ":" + s);
            minute = (int) min;
            second = (int) s;

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the stored product name so a later order doesn't show it.
        SPUtils.getInstance().Clear("product_name");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        minute = -1;
        second = -1;
        EventBus.getDefault().unregister(this);
        orderInfo = null;
        // Drops queued Runnables such as pending toasts or dialog shows so none runs after
        // destruction. The progress dialog is then dismissed so its window isn't left on the
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }
}
