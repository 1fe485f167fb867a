/*
 * Lets the user confirm the phone number attached to an order, or replace it with a new number
 * checked by a verification code. The choice is submitted through BackPhoneMoneyPresenter.
 * initViews reads the order id, the product id and the current phone from the intent, and fetches
 * the product through GetProductByIdBiz to fill the terms text. On success the activity posts
 * "back_phone" on EventBus, which makes BackMoneyActivity reload its list, and closes after a
 * one-second delay. A "NO_SUCCESS" string event closes the screen at once.
 */
package com.syravel.vkeeper.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.https.product.productInfo.GetProductByIdBiz;
import com.syravel.vkeeper.https.product.productInfo.IGetProductInfoByIdBiz;
import com.syravel.vkeeper.model.ProductFeatures;
import com.syravel.vkeeper.presenter.updateBackPhoneMoney.BackPhoneMoneyPresenter;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.DeleteContentEditText;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BackPhoneMoneyHandleActivity extends BaseActivity implements View.OnClickListener, BaseUiView {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.validate)
    LinearLayout validate;
    @BindView(R.id.details)
    TextView details;
    @BindView(R.id.phone)
    LinearLayout phone;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.edit_phone)
    DeleteContentEditText edit_phone;
    @BindView(R.id.edit_num)
    DeleteContentEditText edit_num;
    @BindView(R.id.btn_Commit)
    TextView btn_Commit;
    @BindView(R.id.btn_reCommit)
    Button btn_reCommit;
    @BindView(R.id.code)
    Button code;
    @BindView(R.id.make_sure)
    Button make_sure;
    @BindView(R.id.back_phone_des)
    TextView back_phone_des;
    @BindView(R.id.text_phone)
    TextView text_phone;
    @BindView(R.id.textView3)
    TextView textView3;
    /**
     * oid, pid and phoneNumber come from the "oid", "pid" and "phone" intent extras. Any of them may be
     * null.
     */
    private String oid,pid;
    private String phoneNumber;
    /**
     * Created lazily on the first getProductById call and reused after that.
     */
    private GetProductByIdBiz getProductByIdBiz;

    /**
     * Created during field initialization. onDestroy calls destroy on it and then sets it to null.
     */
    private BackPhoneMoneyPresenter backPhoneMoney = new BackPhoneMoneyPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_phone_money);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initViews();
        initEvents();
        // Set after the views and listeners are ready. It is a static field on MyApplication, so
        // the value outlives this screen.
        MyApplication.order = 1;
    }

    @Override
    protected void initViews() {

        // Any exception while reading the extras or starting the product request shows a toast and
        // closes the screen, so it is never left half set up.
        try {
            toolbarTitle.setText("返费处理");
            Intent intent = getIntent();
            oid = intent.getStringExtra("oid");
            pid = intent.getStringExtra("pid");
            phoneNumber = intent.getStringExtra("phone");
            // A missing "phone" extra leaves phoneNumber null, and the TextView then shows an
            // empty label.
            text_phone.setText(phoneNumber);
            getProductById(pid);
            UmengEventUtils.getInstance().SetUmeng(BackPhoneMoneyHandleActivity.this,"return");
        } catch (Exception e) {
            e.printStackTrace();
            showToast("数据加载失败");
            finish();
        }

    }

    @Override
    protected void initEvents() {
        code.setOnClickListener(this);
        make_sure.setOnClickListener(this);
        back.setOnClickListener(this);
        btn_Commit.setOnClickListener(this);
        btn_reCommit.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_Commit:
                // switch from the stored phone number to entering a new one with a verification code
                text_phone.setVisibility(View.GONE);
                back_phone_des.setVisibility(View.GONE);
                btn_reCommit.setVisibility(View.GONE);
                btn_Commit.setVisibility(View.GONE);
                textView3.setVisibility(View.VISIBLE);
                phone.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                validate.setVisibility(View.VISIBLE);
                make_sure.setVisibility(View.VISIBLE);
                details.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_reCommit:
                UmengEventUtils.getInstance().SetUmeng(BackPhoneMoneyHandleActivity.this,"deal_with_fanfei");
                // Submits the number from the intent unchanged, with an empty string as the code,
                // together with oid.
                backPhoneMoney.backPhoneMoney(phoneNumber, "", oid);
                break;
            case R.id.code:
                // A code is requested only when the network check passes and the trimmed input is
                // non-empty and passes isMobile. The button itself goes to sendMsg along with the
                // type "ORDERPHONE".
                if (NetUtils.getInstance().isNetWork(this)) {

                    if (edit_phone.getText().toString().trim().isEmpty()) {
                        showToast("请输入手机号码");
                    } else if (!ValidateUtils.getInstance().isMobile(edit_phone.getText().toString().trim())) {
                        showToast("请输入正确的手机号");
                    } else {
                        sendMsg(edit_phone.getText().toString(), "ORDERPHONE", code);
                    }
                } else {
                    showToast(getString(R.string.checkNet));
                }
                break;
            case R.id.make_sure:

                // The checks run in order: empty phone, then phone format, then empty code. Only
                // the first failure is reported. Both values are trimmed before submitting, and
                // with a null oid the screen just goes back.
                if (edit_phone.getText().toString().trim().isEmpty()) {
                    showToast("请输入手机号码");
                } else if (!ValidateUtils.getInstance().isMobile(edit_phone.getText().toString().trim())) {
                    showShortToast("请输入正确的手机号");
                } else if (edit_num.getText().toString().trim().isEmpty()) {
                    showShortToast("请输入验证码");
                } else {
                    if (oid != null) {
                        backPhoneMoney.backPhoneMoney(edit_phone.getText().toString().trim(), edit_num.getText().toString().trim(), oid);
                    } else {
                        onBackPressed();
                    }

                }
                break;

        }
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
    public void showEmpty() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showSuccess() {
        // Posted first so that BackMoneyActivity reloads at once. The toast, the dialog dismissal
        // and finish wait 1000 ms on handler.
        EventBus.getDefault().post("back_phone");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast("手机号提交成功");
                dismissLoadingDialog();
                finish();
            }
        },1000);
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    /**
     * Fetches the product for productId and rewrites the details text through handler. The loop
     * stops at the first feature whose type id is "IspFeeInfo" and puts that feature's description
     * into the third condition. Every feature before it writes the fixed third condition instead.
     * For example, with features [A, IspFeeInfo], A writes the fixed text and IspFeeInfo then
     * overwrites it. With no such feature the fixed text remains, and with a null product or an
     * empty list nothing changes. onError does nothing.
     */
    public void getProductById(String productId) {
        if (getProductByIdBiz == null) {
            getProductByIdBiz = new GetProductByIdBiz();
        }
        getProductByIdBiz.getProductInfoById(productId, new IGetProductInfoByIdBiz.ProductListener() {
            @Override
            public void onSuccess(final ProductFeatures product) {
                // The result is applied inside a Runnable posted to handler rather than directly
                // in the callback, and onDestroy can still remove it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (product != null) {
                            List<ProductFeatures.ProductBean.FeaturesBean> features = product.getProduct().getFeatures();
                            if (features.size()>0) {
                                for (ProductFeatures.ProductBean.FeaturesBean bean:features){
                                    if (bean.getFeatureType().getFeatureTypeId().equals("IspFeeInfo")) {
                                        details.setText("凡赠送话费的套餐，手机号码必须满足以下3个条件话费才能赠送成功：" + "\n1、返费期间不能欠费" + "\n2、已有一个赠费营销包的不能享受此优惠" + "\n3、" + bean.getDescription());
                                        return;
                                    }
                                    details.setText("凡赠送话费的套餐，手机号码必须满足以下3个条件话费才能赠送成功：" + "\n1、返费期间不能欠费" + "\n2、已有一个赠费营销包的不能享受此优惠" + "\n3、西安本地移动号码，38元或38以上飞享套餐");
                                }

                            }
                        }
                    }
                });
            }

            @Override
            public void onError() {


            }
        });
    }


    @Subscribe
    public void eventMessage(String msg) {
        // Any string other than "NO_SUCCESS" is ignored.
        switch (msg) {
            case "NO_SUCCESS":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops pending runnables from showSuccess and getProductById, so they cannot touch views
        // or call finish after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (backPhoneMoney != null) {
            backPhoneMoney.destroy();
        }
        backPhoneMoney = null;
    }
}
