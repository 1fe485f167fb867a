/*
 * Runs the reset-password screen, which takes a phone number, an SMS code and a new password.
 * onCreate marks the window secure, registers with EventBus, binds the views and then calls
 * initViews and initEvents in that order. initViews either shows an editable phone field (login
 * extra 1) or displays the stored number. Click handlers check the input locally and hand it to
 * UserForgetPwdPresenter. The presenter answers through the IUserForgetPwdView callbacks
 * (showToast, ToSendMsg, Activityfinish and the loading methods). onDestroy unregisters from
 * EventBus, destroys the presenter and nulls the reference.
 */
package com.syravel.vkeeper.activitys;

import android.app.Dialog;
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

import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.presenter.pwd.IUserForgetPwdView;
import com.syravel.vkeeper.presenter.pwd.UserForgetPwdPresenter;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.DeleteContentEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ForgetPwdActivity extends BaseActivity implements IUserForgetPwdView,View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {
    TextView register;
    TextView toolbarTitle;
    Button newPwd;
    Button code;
    LinearLayout back;
    TextView fa;
    DeleteContentEditText edit_phone;
    EditText edit_password;
    CheckBox checkBox;
    TextView phone;
    DeleteContentEditText edit_num;
    TextView acc;
    private String mPhone;
    /**
     * Built when the field is initialized with this activity as its view, so the presenter exists
     * before onCreate runs.
     */
    private UserForgetPwdPresenter userForgetPwdPresenter = new UserForgetPwdPresenter(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and hides the window's content in the recent-apps preview,
        // which keeps the typed password off screen captures.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_mall_forget_pwd);
        // Pairs with the unregister in onDestroy. eventMessage is the subscriber method EventBus
        // requires the class to have.
        EventBus.getDefault().register(this);
        // Must come before initViews and initEvents, which dereference the bound view fields.
        ButterKnife.bind(this);
        initViews();
        initEvents();
        UmengEventUtils.getInstance().SetUmeng(this,"forget_password");
    }

    @Override
    protected void initViews() {
        Intent intent=getIntent();
           // The stored mobile number may be null. initViews only derives mPhone from it when it
           // is non-null.
           String phoneStr=SPUtils.getInstance().getLocalString(Config.MOBILE,Config.USER_INFO);
          int login=intent.getIntExtra("login",0);
           String phoneExtra=intent.getStringExtra("phone");
          // Pre-fills the phone field only when the caller passed a non-empty phone extra.
          if (!phoneExtra.equals("")){
           edit_phone.setText(phoneExtra);
          }
          // The login extra defaults to 0. Only the value 1 shows the editable account row; every
          // other value shows the stored number read-only.
          if(login==1){
              acc.setVisibility(View.VISIBLE);
              edit_phone.setVisibility(View.VISIBLE);
          }else{
              newPwd.setText("完成");
              acc.setVisibility(View.GONE);
              phone.setVisibility(View.VISIBLE);
              fa.setVisibility(View.VISIBLE);
              edit_phone.setVisibility(View.GONE);
              //获取手机号
              if (phoneStr!=null){
              // The displayed text comes from ValidateUtils.getPhone. If no number is stored,
              // mPhone stays null.
              mPhone= ValidateUtils.getInstance().getPhone(phoneStr);
              }
              phone.setText(mPhone);
              // The hidden edit_phone still gets the stored number, because both the code request
              // and the submit read the phone from edit_phone.
              edit_phone.setText(phoneStr);
          }
    }

    @Override
    protected void initEvents() {
        checkBox.setOnCheckedChangeListener(this);
        back.setOnClickListener(this);
        register.setOnClickListener(this);
        newPwd.setOnClickListener(this);
        code.setOnClickListener(this);
        toolbarTitle.setText("忘记密码");
        // The same watcher is attached to all three inputs. afterTextChanged re-evaluates every
        // field, so it does not matter which one changed.
        edit_phone.addTextChangedListener(this);
        edit_num.addTextChangedListener(this);
        edit_password.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.code://获取验证码
                // The checks run in order: empty, phone format, then network. Only after all three
                // pass does checkPhone run, and its outcome comes back through the view callbacks.
                if (edit_phone.getText().toString().trim().isEmpty()){
                    showShortToast("请输入手机号码");
                    return;
                }
                if (!ValidateUtils.getInstance().isMobile(edit_phone.getText().toString().trim())) {
                    showToast(getString(R.string.validatePhone));
                    return;
                }
                    if (NetUtils.getInstance().isNetWork(this)){
                        userForgetPwdPresenter.checkPhone(edit_phone.getText().toString().trim());
                    }else{
                        showToast(getString(R.string.checkNet));
                    }
                break;
            case R.id.new_Pwd:
                // Here the network check runs before the field checks, so offline users see the
                // network message even when fields are empty.
                if (NetUtils.getInstance().isNetWork(this)){
                    String phone = edit_phone.getText().toString().trim();
                    String num = edit_num.getText().toString().trim();
                    String pwd = edit_password.getText().toString().trim();
                    if (phone.isEmpty()){
                        showShortToast("请输入正确的手机号码");
                        return;
                    }
                    if (num.isEmpty()){
                        showShortToast("请输入验证码");
                        return;
                    }
                    if (pwd.isEmpty()){
                        showToast("请设置密码");
                        return;
                    }
                    // The password format rule lives in ValidateUtils.rexCheckPassword. A failing
                    // password shows the validate_pwd_info string.
                    if (!ValidateUtils.getInstance().rexCheckPassword(pwd)){
                        showToast(getString(R.string.validate_pwd_info));
                        return;
                    }
                    userForgetPwdPresenter.findPwd(phone,num,pwd);
                }else{
                    showToast(getString(R.string.checkNet));
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is enabled only when all three fields are non-empty. The text is not trimmed,
        // so a single space counts as filled. Example: phone and password filled but code empty
        // keeps it disabled. Only the enabled branch sets the text colour.
        if (!edit_phone.getText().toString().isEmpty() && !edit_num.getText().toString().isEmpty()
                && !edit_password.getText().toString().isEmpty()) {
            newPwd.setEnabled(true);
            newPwd.setBackgroundResource(R.drawable.button_selector);
            newPwd.setTextColor(getResources().getColor(R.color.colorWhite));
        }else{
            newPwd.setEnabled(false);
            newPwd.setBackgroundResource(R.drawable.button_no_shape);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it again.
        if (isChecked) {
            edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void showToast(String error) {
        // Only an exact match of this message opens the registration dialog. Any other text, even
        // a slightly different wording, becomes a short toast.
        if (error.equals("该手机号码还未注册，请前往注册")){
         showExit();
        } else {
        showShortToast(error);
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
    public void Activityfinish() {
        // Opens the login screen first, then leaves this one through onBackPressed.
        startActivity(MallLoginActivity.class);
        onBackPressed();
    }

    @Override
    public void ToSendMsg() {
        // Requests a "RETRIEVE" code for the untrimmed phone text and passes the code button along
        // to sendMsg.
        sendMsg(edit_phone.getText().toString(), "RETRIEVE", code);
    }

    private void showExit(){
        // Avoids attaching a dialog to an activity that is already finishing.
        if (this.isFinishing()) {
            return;
        }
        CommomDialog mcd = new CommomDialog(this, R.style.dialogs, "该手机号码还未注册，请前往注册", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // Confirm opens RegisterActivity and closes this screen. Cancel only dismisses the
                // dialog.
                if (confirm){
                    startActivity(RegisterActivity.class);
                    dialog.dismiss();
                    ForgetPwdActivity.this.finish();
                }else{
                    dialog.dismiss();
                }
            }
        }).setTitle("手机号码未注册").setTitleColor(false).setPositiveButton("前往注册").setNegativeButton("取消");
        mcd.show();
    }

    @Subscribe
    public void eventMessage(String message) {
        // EventBus delivers every posted String here. Only "NO_SUCCESS" closes the screen; other
        // messages are ignored.
        switch (message) {
            case "NO_SUCCESS":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending callbacks on BaseActivity's handler so none run against the destroyed
        // screen.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        // The reference is nulled after destroy, so any later use of the field would find null.
        if (userForgetPwdPresenter!=null){
            userForgetPwdPresenter.destroy();
        }
        userForgetPwdPresenter = null;
    }
}
