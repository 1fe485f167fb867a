/*
 * Shows a broadband product's details and takes the order button through network, login,
 * existing-plan and identity checks before opening the order confirmation screen. onCreate binds
 * the views, registers for EventBus string events, fills the screen from the product that
 * ValidateUtils holds, and wires the click handlers. An order click first reads the product's
 * features into check_card. It then either queries existing plans, when the stored "plan" flag is
 * true, or goes straight to checkCard. The plan dialog and both plan callbacks also end in
 * checkCard, which opens ConfirmOrderActivity directly or after refreshing user info. Asynchronous
 * callbacks post their UI work through handler, which onDestroy clears along with the EventBus
 * registration.
 */
package com.syravel.vkeeper.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.plans.IPlanList;
import com.syravel.vkeeper.https.plans.PlanBiz;
import com.syravel.vkeeper.https.user.getUserInfo.GetUserInfoBiz;
import com.syravel.vkeeper.https.user.getUserInfo.IGetUserInfoBiz;
import com.syravel.vkeeper.model.Plan;
import com.syravel.vkeeper.model.ProductFeatures;
import com.syravel.vkeeper.others.cache.MyBitmapUtils;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.Toast;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CommomDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * 宽带详情页
 */
//友盟统计参数 product_detail 进入页面
public class BroadbandDetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final Logger logger = LoggerFactory.getLogger(BroadbandDetailsActivity.class);
    @BindView(R.id.pay_order)
    Button pay_order;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.order_img)
    ImageView order_img;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.order_money)
    TextView order_money;
    @BindView(R.id.order_info)
    TextView order_info;
    @BindView(R.id.user_info)
    TextView user_info;
    @BindView(R.id.user_info1)
    TextView user_info1;
    @BindView(R.id.toolbarTitle)
    TextView toolBarTitle;
    /**
     * Loaded in initViews and read again on each order click, so the click uses whatever product
     * ValidateUtils holds at that moment.
     */
    private ProductFeatures productInfo;
    private ValidateUtils validateUtils;
    /**
     * Set to 1 only when an "IdentificationIncluded" feature's description parses as true. Nothing
     * in this class sets it back to 0.
     */
    private Integer check_card = 0;//    是否需要身份校验（1 为需要）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info_details);
        ButterKnife.bind(this);
        // Pairs with the unregister in onDestroy. While registered, eventMessage receives String
        // events posted to the default bus.
        EventBus.getDefault().register(this);
        initViews();
        initEvents();
        UmengEventUtils.getInstance().SetUmeng(this, "product_detail");
    }

    @Override
    protected void initViews() {
        validateUtils = new ValidateUtils();
        toolBarTitle.setText("宽带详情");
        // The product comes from ValidateUtils, not from Intent extras.
        productInfo = validateUtils.getProductInfo();
        // With no product the page shows an error toast and goes back instead of filling any
        // views.
        if (productInfo == null) {
            logger.error("get product info is error");
            // 如果获取不到商品信息，就关闭本页面并提示错误信息
            Toast.show(this, "商品信息获取失败", 1, 1);
            onBackPressed();
        } else {
            DisplayMetrics display = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(display);
            if (productInfo != null) {
                try {
                    List<ProductFeatures.ProductBean.PicturesBean> product_pictures = productInfo.getProduct().getPictures();
                    if (product_pictures != null && product_pictures.size() > 0) {
                        for (ProductFeatures.ProductBean.PicturesBean product_picture : product_pictures) {
                            // Only the first picture typed "BIG" is shown, with noban as both the
                            // loading and the error image. If no picture matches, order_img keeps
                            // its layout default.
                            if (product_picture.getType().equals("BIG")) {
                                MyBitmapUtils.getInstace().display(order_img, product_picture.getUrl(), R.drawable.noban, R.drawable.noban);
                                break;
                            }
                        }
                    }
                    title.setText(productInfo.getProduct().getName());
                    // Appending "" turns the price into text, so setText receives a string
                    // whatever numeric type getValue returns.
                    order_money.setText(productInfo.getPrice().getValue() + "");
                    String description = productInfo.getProduct().getDescription();
                    order_info.setText(description);
                    List<ProductFeatures.ProductBean.FeaturesBean> product_features = productInfo.getProduct().getFeatures();
                    // Example: with features [A, IspFeeInfo], A writes the plain four-item notice,
                    // then IspFeeInfo overwrites it with the HTML notice and the loop stops. With
                    // no match the plain notice stays. With an empty list, user_info1 keeps its
                    // layout text.
                    if(product_features.size()>0){
                        for (ProductFeatures.ProductBean.FeaturesBean product_feature : product_features) {
                            if (product_feature.getFeatureType().getFeatureTypeId().equals("IspFeeInfo")) {
                                // Uses <br> because Html.fromHtml treats "\n" as plain whitespace.
                                // The feature's description becomes a coloured fifth item.
                                String notice = " 1、宽带订购必须在可以访问网络的情况下进行。<br>2、学期套餐每学期仅限办理1次；包月套餐可重复办理，系统会自动续订；特殊商品以宽带详情为准。\n" +
                                        "<br>3、运营商话费套餐之间变更会立即生效，会根据最新的套餐计费。<br>4、本商品为虚拟商品，支付成功后不予退款。<br><font color='#FF5339' size='60px'>5、" + product_feature.getDescription() + "</font>";
                                Log.e("s",notice);
                                user_info1.setText(Html.fromHtml(notice));
                                Log.e("description", String.valueOf(product_feature.getDescription()));
                                break;
                            }else {
                                user_info1.setText("1、宽带订购必须在可以访问网络的情况下进行。\n2、学期套餐每学期仅限办理1次；包月套餐可重复办理，系统会自动续订；特殊商品以宽带详情为准。\n" +
                                        "3、运营商话费套餐之间变更会立即生效，会根据最新的套餐计费。\n4、本商品为虚拟商品，支付成功后不予退款。");
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    BroadbandDetailsActivity.this.finish();
                    Toast.show(this, "数据加载失败", 1, 1);
                }
            } else {
                BroadbandDetailsActivity.this.finish();
                Toast.show(this, "数据加载失败", 1, 1);
            }
        }
    }

    @Override
    protected void initEvents() {
        pay_order.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.onBackPressed();
                break;
            case R.id.pay_order://                  立即下单
                // A network connection is checked before the login name. Without a network only a
                // toast is shown.
                if (NetUtils.getInstance().isNetWork(this)) {
                    if (SPUtils.getInstance().getLoginName() != null) {
                        productInfo = validateUtils.getProductInfo();
                        if (productInfo != null) {
                            List<ProductFeatures.ProductBean.FeaturesBean> featuresBeans = productInfo.getProduct().getFeatures();
                            if (featuresBeans.size() > 0) {
                                for (ProductFeatures.ProductBean.FeaturesBean featuresBean : featuresBeans) {
                                    // Only the first "IdentificationIncluded" feature is read.
                                    // Boolean.valueOf is true just for "true" in any letter case,
                                    // and false for null or any other text.
                                    if (featuresBean.getFeatureType().getFeatureTypeId().equals("IdentificationIncluded")) {
                                        if (Boolean.valueOf(featuresBean.getDescription())) {
                                            check_card = 1;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        logger.info(check_card + "  check_card");
                        // Reads the "plan" flag from the "update1" preferences, defaulting to
                        // false, which skips the existing-plan query.
                        boolean plan_alert = MyApplication.getAppContext().getSharedPreferences("update1", Context.MODE_PRIVATE).getBoolean("plan", false);
                        logger.error("plan_alert " + plan_alert);
                        if (plan_alert) {
                            getPlanList();
                        } else {
                            checkCard();
                        }
                    } else {
                        Toast.show(BroadbandDetailsActivity.this, "您还没有登录请登录", 1, 1);
                        // A user who is not logged in is sent to the mall login screen and stays
                        // off the order flow.
                        startActivity(MallLoginActivity.class);
                        BroadbandDetailsActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                    }
                } else {
                    Toast.show(BroadbandDetailsActivity.this, R.string.checkNet, 1, 1);
                }
                break;
        }
    }

    /**
     * 显示套餐信息
     *
     * @param message 提示内容
     */
    private void showPlan(final String message) {
        // Skips the dialog when the activity is finishing, so it is not shown on a closing window.
        if (!BroadbandDetailsActivity.this.isFinishing()) {
            new CommomDialog(this, R.style.dialogs, message, new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // Confirm continues to checkCard. Cancel only closes the dialog, which leaves
                    // the user on this page.
                    if (confirm) {
                        checkCard();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }

            }).setTitle("已有套餐提示").setTitleColor(false).setPositiveButton("确定").setNegativeButton("取消")
                    .show();
        }
    }

    /**
     * Created lazily on the first plan query and reused for later clicks.
     */
    private PlanBiz planBiz;

    /**
     * 查询已有套餐
     */
    public void getPlanList() {
        progressDialog.show();
        if (planBiz == null) {
            planBiz = new PlanBiz();
        }
        // The progress dialog shown above is dismissed in both callbacks.
        planBiz.getPlans(30, 0, new IPlanList.getPlanListener() {
            @Override
            public void onSuccess(final Plan plan) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<?> content = plan.getContent();
                        // Example: with 2 existing plans the dialog asks "您当前账号有2个可用套餐…". With
                        // none, ordering goes straight on.
                        if (content.size() == 0) {
                            checkCard();
                        } else {
                            showPlan("您当前账号有" + content.size() + "个可用套餐，确定要继续购买吗？<br><font color='#179CFF' size='300px'>（查看详情）</font>");
                        }
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(Integer code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed plan lookup still proceeds to checkCard, so errors do not block
                        // ordering.
                        checkCard();
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }

    private void checkCard() {
        // Identity-checked products refresh user info first. Other products open
        // ConfirmOrderActivity at once.
        if (check_card == 1) {
            getUserInfo();
        } else {
            startActivity(new Intent(BroadbandDetailsActivity.this, ConfirmOrderActivity.class));
            BroadbandDetailsActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        }
    }

    /**
     * Created lazily and reused across calls to getUserInfo.
     */
    private GetUserInfoBiz getUserInfoBiz;

    private void getUserInfo() {
        progressDialog.show();
        if (getUserInfoBiz == null) {
            getUserInfoBiz = new GetUserInfoBiz();
        }
        getUserInfoBiz.getUserInfo(new IGetUserInfoBiz.GetUserListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // These four values are read from local storage after the refresh, not
                        // from the callback.
                        String dormitory = SPUtils.getInstance().getLocalString(Config.DORMITORY, Config.USER_INFO);
                        String dormNumber = SPUtils.getInstance().getLocalString(Config.DormNumber, Config.USER_INFO);
                        String campus = SPUtils.getInstance().getLocalString(Config.CAMPUS, Config.USER_INFO);
                        String idNumber = SPUtils.getInstance().getLocalString(Config.CN, Config.USER_INFO);
                        // If any of the four values is missing, the user goes to the information
                        // form with code 0 instead of confirming the order.
                        if (dormitory == null || dormNumber == null || campus == null || idNumber == null) {
                            Intent subscribe = new Intent(BroadbandDetailsActivity.this, OpenNetworkInformationActivity.class);
                            subscribe.putExtra("code",0);
                            startActivity(subscribe);
                            BroadbandDetailsActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else {
                            Intent subscribe = new Intent(BroadbandDetailsActivity.this, ConfirmOrderActivity.class);
                            startActivity(subscribe);
                            BroadbandDetailsActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                        }
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(Integer code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The error branch applies the same local check, so values already stored
                        // still decide where the user goes.
                        String dormitory = SPUtils.getInstance().getLocalString(Config.DORMITORY, Config.USER_INFO);
                        String dormNumber = SPUtils.getInstance().getLocalString(Config.DormNumber, Config.USER_INFO);
                        String campus = SPUtils.getInstance().getLocalString(Config.CAMPUS, Config.USER_INFO);
                        String idNumber = SPUtils.getInstance().getLocalString(Config.CN, Config.USER_INFO);
                        if (dormitory == null || dormNumber == null || campus == null || idNumber == null) {
                            Intent subscribe = new Intent(BroadbandDetailsActivity.this, OpenNetworkInformationActivity.class);
                            subscribe.putExtra("code",0);
                            startActivity(subscribe);
                            BroadbandDetailsActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else {
                            Intent subscribe = new Intent(BroadbandDetailsActivity.this, ConfirmOrderActivity.class);
                            startActivity(subscribe);
                            BroadbandDetailsActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                        }
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }

    @Subscribe
    public void eventMessage(String msg) {
        // All three messages close this page. Any other string is ignored.
        switch (msg) {
            case "PAY_SUCCESS":
                finish();
                break;
            case "NO_SUCCESS":
                finish();
                break;
            case "PRODUCT_DOWN_ALERT":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops runnables still queued on handler, so plan or user-info results waiting there do
        // not start activities after destruction.
        handler.removeCallbacksAndMessages(null);
        productInfo = null;
        EventBus.getDefault().unregister(this);
    }

}
