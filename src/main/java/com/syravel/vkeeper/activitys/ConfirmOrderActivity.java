/*
 * Shows a confirmation screen for the product that ValidateUtils holds, takes a phone number and
 * sometimes an SMS code, and submits a one-item order through AddOrderPresenter. initViews reads
 * the product's feature list into flags and a hint text. Those flags decide which phone and code
 * views are visible, and later which of three request shapes addOrder builds. The presenter
 * answers through the IAddOrderView methods: onSuccess moves on to PayActivity, and sendMsg hands
 * the code button to the base class. Strings posted on EventBus either close the screen or raise a
 * dialog. Registration in onCreate is undone in onDestroy.
 */
package com.syravel.vkeeper.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.AddOrder;
import com.syravel.vkeeper.model.Msg;
import com.syravel.vkeeper.model.ProductFeatures;
import com.syravel.vkeeper.others.cache.MyBitmapUtils;
import com.syravel.vkeeper.presenter.order.AddOrderPresenter;
import com.syravel.vkeeper.presenter.order.IAddOrderView;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.Toast;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.DeleteContentEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener, IAddOrderView {
    @BindView(R.id.pay_order)
    Button pay_order;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.edit_phone)
    DeleteContentEditText phone;
    @BindView(R.id.order_title)
    TextView title;
    @BindView(R.id.order_price)
    TextView order_price;
    @BindView(R.id.order_price1)
    TextView order_price1;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.order_image)
    ImageView order_image;
    @BindView(R.id.phone_money)
    RelativeLayout phone_money;
    @BindView(R.id.school_name)
    TextView school_name;
    @BindView(R.id.call_phone)
    TextView call_phone;
    @BindView(R.id.num_code)
    DeleteContentEditText num_code;
    @BindView(R.id.code)
    Button code;
    @BindView(R.id.code_num)
    TextView code_num;
    @BindView(R.id.tishi)
    TextView tishi;
    private ProductFeatures productFeatures;
    /**
     * Becomes 1 when a feature with id IspFeeIncluded has a description that parses as true. It
     * then shows the phone section and adds the phone spec to the order.
     */
    private int ispFeeIncluded = 0;
    /**
     * 1 when "PHONE_VERIFICATION_REQUIRED" is true. It only matters while ispFeeIncluded is 1, and then
     * an SMS code is required.
     */
    private Integer verifyPhone = 0;
    /**
     * Becomes 1 from the IdentificationIncluded feature in the same way as the other flags.
     */
    private Integer check_card = 0;
    /**
     * Description of the IspFeeInfo feature, shown as a hint under the phone field; it stays null
     * when the feature is absent.
     */
    private String description;
    /**
     * Built at field initialisation with this activity as its view, so every presenter callback
     * lands on the overrides below.
     */
    private AddOrderPresenter addOrderPresenter = new AddOrderPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info_phone);
        ButterKnife.bind(this);
        // Registered before initViews so no posted string is missed while the screen is built;
        // eventMessage is the subscriber.
        EventBus.getDefault().register(this);
        initViews();
        initEvents();
        UmengEventUtils.getInstance().SetUmeng(this,"wenet_order");
        MyApplication.order = 0;
    }

    @Override
    protected void initViews() {

        // Prefills the phone field with the stored mobile number when one is saved; otherwise the
        // field keeps its layout default.
        String phone_num = SPUtils.getInstance().getMobile();
        if (phone_num != null) {
            phone.setText(phone_num);
        }
        toolbarTitle.setText("确认订单");
        // A null product ends the screen with a toast. finish() only schedules closing, so the
        // visibility logic at the end of this method still runs with all flags at 0.
        productFeatures = ValidateUtils.getInstance().getProductInfo();
        String name = SPUtils.getInstance().getLocalString(Config.SCHOONAME, Config.USER_INFO);
        school_name.setText(name);
        if (productFeatures != null) {
            // Any exception from the chained getters, such as a null product, price or feature
            // type, closes the screen with a toast. Flags set before the failure keep their
            // values.
            try {
                if (productFeatures.getThumbnailPicture() != null) {
                    if (productFeatures.getThumbnailPicture().getUrl() != null) {
                        MyBitmapUtils.getInstace().display(order_image, productFeatures.getThumbnailPicture().getUrl(), R.drawable.pack_nopic, R.drawable.pack_nopic);
                    }
                }
                title.setText(productFeatures.getProduct().getName());
                order_price.setText(productFeatures.getPrice().getValue() + "");
                // Html.fromHtml renders the font tag, so the price digits appear in the given
                // colour after the currency sign.
                String html = "￥<font color='#1A2240' size='300px'>" + productFeatures.getPrice().getValue() + "</font>";
                order_price1.setText(Html.fromHtml(html));
                List<ProductFeatures.ProductBean.FeaturesBean> list = productFeatures.getProduct().getFeatures();
                // Flags are only ever raised to 1, never lowered, so a repeated feature id with
                // true anywhere wins. Boolean.valueOf accepts only "true" in any case: "TRUE" sets
                // a flag, while "1", "yes" or null leave it at 0.
                if (list.size() > 0) {
                    for (ProductFeatures.ProductBean.FeaturesBean bean : list) {
                        if (bean.getFeatureType().getFeatureTypeId().equals("IspFeeIncluded")) {
                            if (Boolean.valueOf(bean.getDescription())) {
                                ispFeeIncluded = 1;
                            }
                        }
                        if (bean.getFeatureType().getFeatureTypeId().equals("PHONE_VERIFICATION_REQUIRED")) {
                            if (Boolean.valueOf(bean.getDescription())) {
                                verifyPhone = 1;
                            }
                        }
                        if (bean.getFeatureType().getFeatureTypeId().equals("IdentificationIncluded")) {
                            if (Boolean.valueOf(bean.getDescription())) {
                                check_card = 1;
                            }
                        }
                        if (bean.getFeatureType().getFeatureTypeId().equals("IspFeeInfo")) {
                            description = bean.getDescription();
                            // Logs the raw description, which may be the text "null".
                            Log.e("description", String.valueOf(bean.getDescription()));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                Toast.show(this, "数据加载失败", 1, 1);
            }
        } else {
            finish();
            Toast.show(this, "数据加载失败", 1, 1);
        }
        // With ispFeeIncluded 0 the whole phone section is hidden and verifyPhone is ignored. The code
        // button and code field appear only when both flags are 1.
        if (ispFeeIncluded == 1) {
            phone_money.setVisibility(View.VISIBLE);
            if (verifyPhone == 1) {
                phone_money.setVisibility(View.VISIBLE);
                code.setVisibility(View.VISIBLE);
                code_num.setVisibility(View.VISIBLE);
                num_code.setVisibility(View.VISIBLE);
                // Without a description the hint view is hidden; with one, the text is set and the
                // view keeps the visibility it has in the layout.
                if (description == null) {
                    tishi.setVisibility(View.GONE);
                } else {
                    tishi.setText("提示：" + description);
                }
            } else {
                phone_money.setVisibility(View.VISIBLE);
                code.setVisibility(View.GONE);
                code_num.setVisibility(View.GONE);
                num_code.setVisibility(View.GONE);
                if (description == null) {
                    tishi.setVisibility(View.GONE);
                } else {
                    tishi.setText("提示：" + description);
                }
            }

        } else {
            phone_money.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvents() {
        pay_order.setOnClickListener(this);
        back.setOnClickListener(this);
        call_phone.setOnClickListener(this);
        code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes the four listeners wired in initEvents by view id.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.pay_order:
                // Checks the network before building the order, so the presenter is never called
                // offline.
                if (NetUtils.getInstance().isNetWork(this)) {
                    addOrder();
                } else {
                    Toast.show(this, R.string.checkNet, 1, 1);
                }
                break;
            case R.id.call_phone:
                startCustomActivity();
                break;
            case R.id.code:
                if (NetUtils.getInstance().isNetWork(this)) {
                    // Requests an SMS code only for a non-empty phone that passes isMobile. The
                    // Msg carries the product pid as its code together with the trimmed phone.
                    String phoneNum = phone.getText().toString().trim();
                    if (phoneNum.isEmpty()) {
                        showShortToast("请输入手机号码");
                    } else {
                        if (ValidateUtils.getInstance().isMobile(phoneNum)) {
                            Msg msg = new Msg();
                            msg.setCode(productFeatures.getProduct().getPid());
                            msg.setPhone(phoneNum);
                            addOrderPresenter.ValidatePhone(msg);
                        } else {
                            showShortToast("请输入正确的手机号");
                        }
                    }
                } else {
                    Toast.show(this, R.string.checkNet, 1, 1);
                }
                break;
        }
    }

    /**
     * Builds one of three requests, each with quantity 1 at the current price and pricing id. Both
     * flags set: phone spec plus verify code. Only ispFeeIncluded set: phone spec without a code.
     * ispFeeIncluded 0: item only. Validation failures show a toast and send nothing.
     */
    private void addOrder() {
        // Read before any branch, so a null product throws here even for the item-only path.
        String pid = productFeatures.getProduct().getPid();
        if (ispFeeIncluded == 1) {
            if (verifyPhone == 1) {
                // Checks run in this order and stop at the first failure: empty phone, then
                // invalid phone, then empty code. Each failure shows its own toast.
                if (phone.getText().toString().trim().isEmpty()) {
                    showShortToast("请输入手机号码");
                } else {
                    if (!ValidateUtils.getInstance().isMobile(phone.getText().toString().trim())) {
                        showShortToast("请输入正确的手机号");
                    } else {
                        if (num_code.getText().toString().trim().isEmpty()) {
                            showShortToast("请输入验证码");
                        } else {
                            AddOrder addOrder = new AddOrder();
                            List<AddOrder.ItemsBean> items = new ArrayList<>();
                            AddOrder.ItemsBean itemsBean = new AddOrder.ItemsBean();
                            itemsBean.setPid(pid);
                            itemsBean.setQuantity(1);
                            itemsBean.setUnitPrice(productFeatures.getPrice().getValue());
                            itemsBean.setPricingId(productFeatures.getPrice().getId());
                            List<AddOrder.ItemsBean.SpecsBean> specsBeanList = new ArrayList<>();
                            AddOrder.ItemsBean.SpecsBean specsBean = new AddOrder.ItemsBean.SpecsBean();
                            // The spec is keyed by the IspFeeIncluded feature id and carries the
                            // phone text as its value.
                            specsBean.setFid("IspFeeIncluded");
                            specsBean.setValue(phone.getText().toString());
                            specsBeanList.add(specsBean);
                            itemsBean.setSpecs(specsBeanList);
                            items.add(itemsBean);
                            // Only this path sends a verify code, so the server can check the SMS
                            // code it sent for the same phone.
                            addOrder.setVerifyCode(num_code.getText().toString());
                            addOrder.setItems(items);
                            addOrderPresenter.addOrderInfo(addOrder);
                        }
                    }
                }
            } else {
                if (phone.getText().toString().trim().isEmpty()) {
                    showShortToast("请输入手机号码");
                } else {

                    // This path needs no code, so after the phone checks the order is built at
                    // once.
                    if (!ValidateUtils.getInstance().isMobile(phone.getText().toString())) {
                        Toast.show(this, R.string.validatePhone, 1, 1);
                    } else {
                        AddOrder addOrder = new AddOrder();
                        List<AddOrder.ItemsBean> items = new ArrayList<>();
                        AddOrder.ItemsBean itemsBean = new AddOrder.ItemsBean();
                        itemsBean.setPid(pid);
                        itemsBean.setQuantity(1);
                        itemsBean.setUnitPrice(productFeatures.getPrice().getValue());
                        itemsBean.setPricingId(productFeatures.getPrice().getId());
                        List<AddOrder.ItemsBean.SpecsBean> specsBeanList = new ArrayList<>();
                        AddOrder.ItemsBean.SpecsBean specsBean = new AddOrder.ItemsBean.SpecsBean();
                        specsBean.setFid("IspFeeIncluded");
                        specsBean.setValue(phone.getText().toString());
                        specsBeanList.add(specsBean);
                        itemsBean.setSpecs(specsBeanList);
                        items.add(itemsBean);
                        addOrder.setItems(items);
                        addOrderPresenter.addOrderInfo(addOrder);
                    }
                }
            }
        } else {
            // With ispFeeIncluded 0 no phone or code is read, and the item carries no spec list.
            AddOrder addOrder = new AddOrder();
            List<AddOrder.ItemsBean> items = new ArrayList<>();
            AddOrder.ItemsBean itemsBean = new AddOrder.ItemsBean();
            itemsBean.setPid(pid);
            itemsBean.setQuantity(1);
            itemsBean.setUnitPrice(productFeatures.getPrice().getValue());
            itemsBean.setPricingId(productFeatures.getPrice().getId());
            items.add(itemsBean);
            addOrder.setItems(items);
            addOrderPresenter.addOrderInfo(addOrder);
        }
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void onSuccess() {
        dismissLoadingDialog();
        UmengEventUtils.getInstance().SetUmeng(this,"wenet_product");
        SPUtils.getInstance().Clear(Config.MSG);
        SPUtils.getInstance().setLocalString("product_name", productFeatures.getProduct().getName(), "product_name");
        Intent intent = new Intent(ConfirmOrderActivity.this, PayActivity.class);
        intent.putExtra("status", 0);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        finish();
    }

    @Override
    public void sendMsg() {
        showSendMsgButton(code);
    }


    @Subscribe
    public void eventMessage(String msg) {
        switch (msg) {
            case "NO_SUCCESS":
            case "PAY_SUCCESS":
                finish();
                break;
            case "order_num":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        alertShow();
                    }
                });
                break;
            case "product_down":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProductDown();
                    }
                });
                break;
            case "PRODUCT_DOWN_ALERT":
                finish();
                break;
        }
    }

    /**
     * Skipped while the activity is finishing so no dialog is shown over a closing window. Confirm
     * closes the dialog and the screen; cancel closes only the dialog.
     */
    private void showProductDown() {
        if (!ConfirmOrderActivity.this.isFinishing()) {
            new CommomDialog(this, R.style.dialogs, "很抱歉，商品已下架，请在商品列表选择其他商品", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        dialog.dismiss();
                        ConfirmOrderActivity.this.finish();
                    } else {
                        dialog.dismiss();
                    }
                }
            }).setTitle("商品已下架，请更换").setTitleColor(false).setPositiveButton("购买其他").setNegativeButton("取消").show();
        }
    }

    /**
     * Shown for the order_num event. Confirm opens MyOrderActivity and finishes this screen;
     * cancel only dismisses.
     */
    private void alertShow() {
        if (!ConfirmOrderActivity.this.isFinishing()) {
            new CommomDialog(this, R.style.dialogs, "请在【我的订单】中查看是否已经有相同商品的订单。若【待付款】，请删除或支付；若【已完成】，则无需再次购买。", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        dialog.dismiss();
                        ConfirmOrderActivity.this.finish();
                    } else {
                        dialog.dismiss();
                    }
                }
            }).setTitle("已购买过此商品").setTitleColor(false).setPositiveButton("查看详情").setNegativeButton("取消").show();
        }
    }

    /**
     * Same flow as alertShow, with text about an order for a product of the same kind rather than
     * the same product.
     */
    private void alertShowSame() {
        if (!ConfirmOrderActivity.this.isFinishing()) {
            new CommomDialog(this, R.style.dialogs, "请在【我的订单】中查看是否已经有同类商品的订单。若【待付款】，请删除或支付；若【已完成】，则无需再次购买。", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        dialog.dismiss();
                        ConfirmOrderActivity.this.finish();
                    } else {
                        dialog.dismiss();
                    }
                }
            }).setTitle("已购买过同类商品").setTitleColor(false).setPositiveButton("查看详情").setNegativeButton("取消").show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events. Clearing the handler drops posted dialog runnables,
        // which would otherwise run against a destroyed activity.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        productFeatures = null;
        dismissLoadingDialog();
    }
}
