/*
 * Password-recovery screen where the user enters a phone number, an SMS code and a new password.
 * The code button checks the phone format and the network, then asks FindPwdPresenter to check the
 * phone. The presenter answers through the BaseUiView callbacks: showError sends a RETRIEVE SMS
 * and showEmpty switches the code button to its send-message state. Submitting validates the
 * password and calls findPwd with states set to 1. The result arrives as the EventBus string
 * "http_success", and states tells a submit result apart from a phone-check result. On success the
 * phone number is saved, the stored user data is cleared, NO_SUCCESS is broadcast and the login
 * screen is opened.
 */
package com.syravel.vkeeper.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.presenter.pwd.FindPwdPresenter;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.utils.ValidateUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TestForgetPwdActivity extends BaseActivity implements BaseUiView, View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.register)
    TextView register;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.new_Pwd)
    Button newPwd;
    @BindView(R.id.code)
    Button code;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.fa)
    TextView fa;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.edit_num)
    EditText edit_num;
    @BindView(R.id.edit_phone)
    EditText edit_phone;
    @BindView(R.id.edit_password)
    EditText edit_password;
    @BindView(R.id.checkboxs)
    CheckBox checkBox;
    /**
     * Created with the activity as both arguments; its onCreate and onDestroy are called from this
     * activity's matching lifecycle methods.
     */
    private FindPwdPresenter findPwdPresenter = new FindPwdPresenter(this, this);
    /**
     * Holds the stored mobile number as formatted by ValidateUtils.getPhone, for display in the
     * read-only phone label.
     */
    private String mPhone;
    /**
     * Set to 0 by the code button and to 1 just before findPwd, so only a success after a submit
     * completes the recovery.
     */
    private int states = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //防止屏幕截屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_mall_forget_pwd);
        EventBus.getDefault().register(this); //订阅
        // Binding must come before initViews and initEvents because both use the annotated view
        // fields.
        ButterKnife.bind(this);
        findPwdPresenter.onCreate();
        initViews();
        initEvents();

        UmengEventUtils.getInstance().SetUmeng(this, "forget_password");
    }

    @Override
    protected void initViews() {
        // The box starts checked, so the new password is first shown as plain text.
        checkBox.setChecked(true);
        if (checkBox.isChecked()) {
            edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        Intent intent = getIntent();
        // Reads the mobile number saved in USER_INFO; it may be null when none is stored.
        String phoneNum = SPUtils.getInstance().getLocalString(Config.MOBILE, Config.USER_INFO);
        int login = intent.getIntExtra("login", 0);
        // The caller must supply a non-null "phone" extra; an empty string leaves the field
        // untouched.
        String phoneExtra = intent.getStringExtra("phone");
        if (!phoneExtra.equals("")) {
            edit_phone.setText(phoneExtra);
        }
        // When login is 1 the phone is typed in. Otherwise the stored number is shown read-only,
        // and edit_phone is hidden but still filled with it, because onClick and the callbacks
        // read the phone from edit_phone in either mode.
        if (login == 1) {
            edit_phone.setVisibility(View.VISIBLE);
        } else {
            phone.setVisibility(View.VISIBLE);
            fa.setVisibility(View.VISIBLE);
            edit_phone.setVisibility(View.GONE);
            if (phoneNum != null) {
                mPhone = ValidateUtils.getInstance().getPhone(phoneNum);
            }
            phone.setText(mPhone);
            edit_phone.setText(phoneNum);
        }
    }

    @Override
    protected void initEvents() {
        checkBox.setOnCheckedChangeListener(this);

        back.setOnClickListener(this);
        register.setOnClickListener(this);
        newPwd.setOnClickListener(this);
        code.setOnClickListener(this);
        toolbarTitle.setText(R.string.findPwd);
        // All three fields share afterTextChanged, so any edit re-checks whether the submit button
        // can be enabled.
        edit_phone.addTextChangedListener(this);
        edit_num.addTextChangedListener(this);
        edit_password.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.code:
                // Resetting states keeps the phone-check success from being handled as a finished
                // recovery in eventMessage.
                states = 0;
                if (!ValidateUtils.getInstance().isMobile(edit_phone.getText().toString().trim())) {
                    showToast(getString(R.string.validatePhone));
                } else if (!NetUtils.getInstance().isNetWork(this)) {
                    showToast(getString(R.string.checkNet));
                } else {
                    // The outcome returns through showError or showEmpty, not through a return
                    // value.
                    findPwdPresenter.CheckPhone(edit_phone.getText().toString().trim());
                }
                break;
            case R.id.new_Pwd:
                if (!NetUtils.getInstance().isNetWork(this)) {
                    showToast(getString(R.string.checkNet));
                } else {
                    //查验手机号
                    String phone = edit_phone.getText().toString().trim();
                    //验证码
                    String edit_nums = edit_num.getText().toString().trim();
                    //新密码
                    String pwd = edit_password.getText().toString().trim();
                    // Only the password is checked here. The SMS code only needs to be non-empty,
                    // which the submit button's enabled state already enforces.
                    if(pwd.isEmpty()){
                        showToast("请输入登录密码");
                    }else if (!ValidateUtils.getInstance().rexCheckPassword(pwd)){
                        showToast("密码必须为6-20位字母和数字组成");
                    }else {
                        // Set before the request so that the "http_success" which follows is
                        // handled as a finished recovery.
                        states = 1;
                        findPwdPresenter.findPwd(phone, edit_nums, pwd);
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
        // Puts the code button into the send-message state provided by BaseActivity.
        showSendMsgButton(code);
    }

    @Override
    public void showError() {
        // Sends a RETRIEVE-type SMS to the phone currently held in edit_phone, whether that field
        // is visible or hidden.
        findPwdPresenter.sendMsg(edit_phone.getText().toString().trim(), "RETRIEVE");
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    @Override
    public void showSuccess() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is enabled only when phone, code and password are all non-empty. For example,
        // clearing the code field disables it again and restores the no-shape background.
        if (!edit_phone.getText().toString().isEmpty() && !edit_num.getText().toString().isEmpty() &&
                !edit_password.getText().toString().isEmpty()) {
            newPwd.setEnabled(true);
            newPwd.setBackgroundResource(R.drawable.button_selector);
            newPwd.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            newPwd.setEnabled(false);
            newPwd.setBackgroundResource(R.drawable.button_no_shape);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it.
        if (isChecked) {
            edit_password.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            edit_password.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
    }

    @Subscribe  //订阅事件
    public void eventMessage(String event) {  //方法名任意
        // Events are plain strings. This activity also receives its own NO_SUCCESS post, which
        // calls finish again.
        switch (event) {
            case "http_success":
                if (states == 1) {
                    showToast("密码找回成功，请登录");
                    // Saves the phone number under Config.LOCAL_NAME before the user, info and
                    // token stores are cleared.
                    SPUtils.getInstance().setLocalString(Config.LOCAL_NAME,edit_phone.getText().toString().trim(),Config.LOCAL_NAME);
                    SPUtils.getInstance().Clear(Config.LOCAL_FILE_USER);
                    SPUtils.getInstance().Clear(Config.USER_INFO);
                    SPUtils.getInstance().Clear(Config.LOCAL_TOKEN);
                    // find_success and NO_SUCCESS go to every registered subscriber; NO_SUCCESS
                    // makes listening screens such as UpdatePwdActivity close.
                    EventBus.getDefault().post("find_success");
                    EventBus.getDefault().post("NO_SUCCESS");
                    startActivity(new Intent(TestForgetPwdActivity.this, MallLoginActivity.class));
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    finish();
                }
                break;
            case "NO_SUCCESS":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued work on the handler inherited from BaseActivity and stops event
        // delivery, so nothing reaches this activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this); //解绑
        findPwdPresenter.onDestroy();
    }
}
