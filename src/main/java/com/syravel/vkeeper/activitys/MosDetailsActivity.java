/*
 * Shows an order-confirmation screen for the product that ValidateUtils holds, and sends that
 * order with the activation code from the "mosCode" intent extra. initViews reads the product's
 * features into the ispFeeIncluded, verifyPhone, check_card and description fields, and these
 * decide which phone and SMS-code views appear and what addOrder puts in the request. Clicks go
 * through onClick. The SMS-code request and the order go to AddMosOrderPresenter, which reports
 * back through the IAddMosOrderView callbacks: sendMsg starts the resend countdown and onSuccess
 * shows the success dialog. String events from EventBus can open an already-purchased dialog or
 * close the screen.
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

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.AddMosOrder;
import com.syravel.vkeeper.model.MosProductInfo;
import com.syravel.vkeeper.model.Msg;
import com.syravel.vkeeper.others.cache.MyBitmapUtils;
import com.syravel.vkeeper.presenter.mos.AddMosOrderPresenter;
import com.syravel.vkeeper.presenter.mos.IAddMosOrderView;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.TimerCount;
import com.syravel.vkeeper.utils.Toast;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.DeleteContentEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MosDetailsActivity extends BaseActivity implements View.OnClickListener, IAddMosOrderView {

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
    RelativeLayout phonePanel;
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
    /**
     * Flag that is 0 or 1, set to 1 in initViews only when an "IspFeeIncluded" feature has a
     * description that parses as true. It controls whether the phone panel is shown and whether
     * addOrder checks the phone and attaches it as a spec.
     */
    private int  ispFeeIncluded =0;
    /**
     * Set to 1 when PHONE_VERIFICATION_REQUIRED is "true"; it takes effect only when ispFeeIncluded is
     * also 1.
     */
    private Integer verifyPhone =0;
    /**
     * Description of the last "IspFeeInfo" feature found. It stays null when there is no such
     * feature, and then the tip view is hidden.
     */
    private  String description =null;
    /**
     * Activation code from the launching intent, sent unchanged as activeCode in every order that
     * addOrder builds.
     */
    private  String mosCode;
    private MosProductInfo mosProductInfo;
    /**
     * Built when the field is initialised, with this activity as its view. onDestroy destroys it
     * and sets it to null.
     */
    private AddMosOrderPresenter addMosOrderPresenter=new AddMosOrderPresenter(this);
    /**
     * Set to 1 when an "IdentificationIncluded" feature is true.
     */
    private  int check_card =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mos);
        // Binding must come before initViews, because initViews writes to the bound views straight
        // away.
        ButterKnife.bind(this);
        // Registers for the String events handled by eventMessage. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        // A non-null stored mobile number pre-fills the phone field, so the user may only need to
        // confirm it.
        String mobile = SPUtils.getInstance().getMobile();
        if (mobile != null) {
            phone.setText(mobile);
        }
        mosProductInfo=new MosProductInfo();
        toolbarTitle.setText("确认订单");
        mosCode=getIntent().getStringExtra("mosCode");
        // A null result from ValidateUtils sends control to the else branch below, which finishes
        // the screen with an error toast.
        mosProductInfo  = ValidateUtils.getInstance().getMosProductInfo();
        String schoolName = SPUtils.getInstance().getLocalString(Config.SCHOONAME, Config.USER_INFO);
        school_name.setText(schoolName);
        // finish() does not return, so the visibility block below still runs; with ispFeeIncluded left
        // at 0 the phone panel is hidden.
        if (mosProductInfo!=null) {
            try {
                title.setText(mosProductInfo.getShopProduct().getProduct().getName());
                order_price.setText(mosProductInfo.getShopProduct().getPrice().getValue() + "");
                // The price is wrapped in a font tag, and Html.fromHtml renders it with the given
                // colour and size after the leading escaped character.
                String value = "\uffe5<font color='#1A2240' " + "size='300px'>" + mosProductInfo.getShopProduct().getPrice().getValue() + "</font>";
                order_price1.setText(Html.fromHtml(value));
                // The image loads only when both the thumbnail and its URL are non-null. Both
                // image resource arguments are the no-picture drawable.
                if (mosProductInfo.getShopProduct().getThumbnailPicture() != null && mosProductInfo.getShopProduct().getThumbnailPicture().getUrl() != null) {
                    MyBitmapUtils.getInstace().display(order_image, mosProductInfo.getShopProduct().getThumbnailPicture().getUrl(), R.drawable.pack_nopic, R.drawable.pack_nopic);
                }
                // Product features decide whether the phone and SMS code fields are needed
                List<MosProductInfo.ShopProductBean.ProductBean.FeaturesBean> features = mosProductInfo.getShopProduct().getProduct().getFeatures();
                if (features.size()>0) {
                    for (MosProductInfo.ShopProductBean.ProductBean.FeaturesBean featuresBean : features) {
                        // Boolean.valueOf(String) is true only for "true" in any letter case. So a
                        // description of "TRUE" sets the flag, while "1", "yes" or null leave it
                        // at 0.
                        if (featuresBean.getFeatureType().getFeatureTypeId().equals("IspFeeIncluded")&&Boolean.valueOf(featuresBean.getDescription())){
                            ispFeeIncluded=1;
                        }
                        if (featuresBean.getFeatureType().getFeatureTypeId().equals("PHONE_VERIFICATION_REQUIRED")&&Boolean.valueOf(featuresBean.getDescription())){
                            verifyPhone=1;
                        }
                        if (featuresBean.getFeatureType().getFeatureTypeId().equals("IdentificationIncluded")&&Boolean.valueOf(featuresBean.getDescription())){
                            check_card=1;
                        }
                        // If several IspFeeInfo features appear, each one overwrites description,
                        // so the last one in list order wins.
                        if (featuresBean.getFeatureType().getFeatureTypeId().equals("IspFeeInfo")){
                            description =featuresBean.getDescription();
                            Log.e("description",String.valueOf(featuresBean.getDescription()));
                        }
                    }
                }
            } catch (Exception e) {
               e.printStackTrace();
                finish();
                Toast.show(this,"数据加载失败",1,1);
            }

        }else {
            finish();
            Toast.show(this,"数据加载失败",1,1);
        }
            // Phone panel only when ispFeeIncluded is 1. SMS code fields only when verifyPhone is also 1.
            // The tip text shows only when IspFeeInfo gave a non-null description.
            if (ispFeeIncluded==1) {
                phonePanel.setVisibility(View.VISIBLE);
                if (verifyPhone==1){
                    phonePanel.setVisibility(View.VISIBLE);
                    code.setVisibility(View.VISIBLE);
                    code_num.setVisibility(View.VISIBLE);
                    num_code.setVisibility(View.VISIBLE);
                    if (description !=null){
                        tishi.setVisibility(View.VISIBLE);
                        tishi.setText(description);
                    }else {tishi.setVisibility(View.GONE);}
                }else {
                    phonePanel.setVisibility(View.VISIBLE);
                    code.setVisibility(View.GONE);
                    code_num.setVisibility(View.GONE);
                    num_code.setVisibility(View.GONE);
                    if (description !=null){
                        tishi.setVisibility(View.VISIBLE);
                        tishi.setText(description);
                    }else {tishi.setVisibility(View.GONE);}
                }
            }else {
                phonePanel.setVisibility(View.GONE);
            }
    }

    @Override
    protected void initEvents() {
        // All four clicks go to onClick, which tells them apart by view id.
        pay_order.setOnClickListener(this);
        back.setOnClickListener(this);
        call_phone.setOnClickListener(this);
        code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.code:
                // Sends the trimmed phone and the product pid for SMS validation. The button is
                // only visible when verifyPhone is 1.
                if (NetUtils.getInstance().isNetWork(this)) {
                    // The empty check runs before isMobile, so a blank field gets its own prompt
                    // instead of the invalid-number one.
                    String phoneNumber =phone.getText().toString().trim();
                    if (phoneNumber.isEmpty()){
                       showShortToast("请输入手机号码");
                    }else if (ValidateUtils.getInstance().isMobile(phoneNumber)){
                        Msg msg=new Msg();
                        // The product pid goes in the Msg code field next to the trimmed phone
                        // number. A successful send comes back through sendMsg.
                        msg.setCode(mosProductInfo.getShopProduct().getProduct().getPid());
                        msg.setPhone(phoneNumber);
                        addMosOrderPresenter.ValidatePhone(msg);
                    }else {
                        showShortToast("请输入正确的手机号");
                    }
                } else {
                    Toast.show(this, R.string.checkNet, 1, 1);
                }
                break;
            case R.id.pay_order:
                // The network check runs before addOrder, so no request is built while offline.
                if (NetUtils.getInstance().isNetWork(this)) {
                    addOrder();
                } else {
                    showShortToast(getString(R.string.checkNet));
                }
                break;
            case R.id.call_phone:
                startCustomActivity();
                break;
        }
    }

    /**
     * Quantity is always 1. With ispFeeIncluded and verifyPhone both 1, phone, SMS code and a phone spec are
     * required. With ispFeeIncluded 1 alone, only the phone and its spec are required. Otherwise no
     * input is checked and no spec is sent.
     */
    private  void addOrder(){
        // Every branch below reads mosProductInfo, which initViews requires to be non-null unless
        // it finished the screen.
        String pid=mosProductInfo.getShopProduct().getProduct().getPid();
        if (ispFeeIncluded==1) {
            if (verifyPhone==1) {
                if (phone.getText().toString().trim().isEmpty()){
                    showShortToast("请输入手机号码");
                }else {
                    if (! ValidateUtils.getInstance().isMobile(phone.getText().toString().trim())){
                        showShortToast("请输入正确的手机号");
                    }else {
                        if (num_code.getText().toString().trim().isEmpty()){
                            showShortToast("请输入短信验证码");
                        }else {
                            AddMosOrder addMosOrder = new AddMosOrder();
                            List<AddMosOrder.Order.ItemsBean> items = new ArrayList<>();
                            AddMosOrder.Order.ItemsBean itemsBean = new AddMosOrder.Order.ItemsBean();
                            List<AddMosOrder.Order.ItemsBean.SpecsBean>specsBeans =new ArrayList<>();
                            AddMosOrder.Order.ItemsBean.SpecsBean specsBean =new AddMosOrder.Order.ItemsBean.SpecsBean();
                            itemsBean.setPid(pid);
                            itemsBean.setQuantity(1);
                            itemsBean.setUnitPrice(mosProductInfo.getShopProduct().getPrice().getValue());
                            itemsBean.setPricingId(mosProductInfo.getShopProduct().getPrice().getId());
                            // The phone is sent as a spec under the feature id "IspFeeIncluded".
                            // The SMS code goes on the order itself, not on the spec.
                            specsBean.setFid("IspFeeIncluded");
                            specsBean.setValue(phone.getText().toString());
                            specsBeans.add(specsBean);
                            itemsBean.setSpecs(specsBeans);
                            items.add(itemsBean);
                            AddMosOrder.Order order=new AddMosOrder.Order();
                            order.setVerifyCode(num_code.getText().toString());
                            order.setItems(items);
                            addMosOrder.setOrder(order);
                            addMosOrder.setActiveCode(mosCode);
                            addMosOrderPresenter.addOrderInfo(addMosOrder);
                        }
                    }
                }
            }else {
                if (phone.getText().toString().trim().isEmpty()){
                    showShortToast("请输入手机号码");
                }else {
                    // In this branch isMobile gets the untrimmed text, and a failure shows the
                    // validatePhone string resource.
                    if (!ValidateUtils.getInstance().isMobile(phone.getText().toString())) {
                        Toast.show(this, R.string.validatePhone, 1, 1);
                    } else {
                        // Example: with ispFeeIncluded 1 and verifyPhone 0 the request has one
                        // item with quantity 1, the price value and id, one IspFeeIncluded spec
                        // holding the phone, and no verify code.
                        AddMosOrder addMosOrder = new AddMosOrder();
                        List<AddMosOrder.Order.ItemsBean> items = new ArrayList<>();
                        AddMosOrder.Order.ItemsBean itemsBean = new AddMosOrder.Order.ItemsBean();
                        List<AddMosOrder.Order.ItemsBean.SpecsBean>specsBeans =new ArrayList<>();
                        AddMosOrder.Order.ItemsBean.SpecsBean specsBean =new AddMosOrder.Order.ItemsBean.SpecsBean();
                        itemsBean.setPid(pid);
                        itemsBean.setQuantity(1);
                        itemsBean.setUnitPrice(mosProductInfo.getShopProduct().getPrice().getValue());
                        itemsBean.setPricingId(mosProductInfo.getShopProduct().getPrice().getId());
                        specsBean.setFid("IspFeeIncluded");
                        specsBean.setValue(phone.getText().toString());
                        specsBeans.add(specsBean);
                        itemsBean.setSpecs(specsBeans);
                        items.add(itemsBean);
                        AddMosOrder.Order order=new AddMosOrder.Order();
                        order.setItems(items);
                        addMosOrder.setOrder(order);
                        addMosOrder.setActiveCode(mosCode);
                        addMosOrderPresenter.addOrderInfo(addMosOrder);
                    }
                }
            }
        }else {
            // No specs list is set on the item here. The order has only pid, quantity, price value
            // and pricing id, plus the activation code.
            AddMosOrder addMosOrder = new AddMosOrder();
            List<AddMosOrder.Order.ItemsBean> items = new ArrayList<>();
            AddMosOrder.Order.ItemsBean itemsBean = new AddMosOrder.Order.ItemsBean();
            itemsBean.setPid(pid);
            itemsBean.setQuantity(1);
            itemsBean.setUnitPrice(mosProductInfo.getShopProduct().getPrice().getValue());
            itemsBean.setPricingId(mosProductInfo.getShopProduct().getPrice().getId());
            items.add(itemsBean);
            AddMosOrder.Order order=new AddMosOrder.Order();
            order.setItems(items);
            addMosOrder.setOrder(order);
            addMosOrder.setActiveCode(mosCode);
            addMosOrderPresenter.addOrderInfo(addMosOrder);
        }
    }

    @Subscribe
    public void eventMessage(String event) {
        switch (event) {
            case "order_num":
                // onDestroy clears this handler's callbacks, which drops a pending show() that has
                // not run yet.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        show();
                    }
                });
                break;
            case "NO_SUCCESS":
                finish();
                break;
        }

    }

    private void show(){
        // Skips the dialog when the activity is finishing, for example after "NO_SUCCESS" or a
        // failed load.
        if (!MosDetailsActivity.this.isFinishing()){
        CommomDialog dialog=new CommomDialog(this, R.style.dialogs, "请在【我的订单】中查看是否已经有相同商品的订单。若【待付款】，请删除或支付；若【已完成】，则无需再次购买。", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // Confirm opens MyOrderActivity and closes this screen. Cancel only dismisses the
                // dialog, so the user stays on the order form.
                if (confirm) {
                    Intent intent = new Intent(MosDetailsActivity.this, MyOrderActivity.class);
                    startActivity(intent);
                    MosDetailsActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    dialog.dismiss();
                    finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setTitle("已购买过此商品").setTitleColor(false)
                .setPositiveButton("查看详情").setNegativeButton("取消").show();}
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
    public void onError() {

    }

    @Override
    public void onSuccess() {
        // A successful order always ends in this dialog, and both of its buttons finish the
        // activity.
        alertShow();
    }

    private void alertShow(){
        if (!MosDetailsActivity.this.isFinishing()){
        CommomDialog dialog=new CommomDialog(this, R.style.dialogs, "套餐激活成功，可在订单页查看套餐", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // The positive button passes page 0 to MyOrderActivity. The negative button just
                // dismisses and closes.
                if (confirm) {
                    dialog.dismiss();
                    Intent intent = new Intent(MosDetailsActivity.this, MyOrderActivity.class);
                    intent.putExtra("page", 0);
                    startActivity(intent);
                    MosDetailsActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    finish();
                } else {
                    dialog.dismiss();
                    finish();
                }
            }
        });
        dialog.setTitle("激活成功提示").setTitleColor(false)
                .setPositiveButton("去看看").setNegativeButton("知道了").show();}
    }

    @Override
    public void sendMsg() {
        // Called after the SMS code is sent. It gives the code button to a TimerCount of 3 * 60 *
        // 1000 = 180000 ms total with 1000 ms steps, which is 180 steps.
        new TimerCount(3 * 60 * 1000, 1000, code).start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters first so that no further events arrive while the fields below are being
        // cleared.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        // The null check means onDestroy does not call destroy on a presenter that is already
        // null.
        if (addMosOrderPresenter!=null){
            addMosOrderPresenter.destroy();
        }
        addMosOrderPresenter=null;
        mosProductInfo=null;
    }
}
