/*
 * Change-password screen with old, new and confirm fields. Clicking confirm runs the checks in a
 * fixed order and, if all pass, sends a uPwd through UpdatePwdBiz. On success the stored user,
 * info and token data are cleared, NO_SUCCESS is posted so subscribed screens close, the login
 * screen is opened and this screen finishes. The forgot-password link opens ForgetPwdActivity with
 * login 0 and the stored phone. This activity subscribes to EventBus in onCreate, also closes on
 * NO_SUCCESS, and unsubscribes in onDestroy.
 */
package com.syravel.vkeeper.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.pwd.updatePwd.IUpdatePwd;
import com.syravel.vkeeper.https.pwd.updatePwd.UpdatePwdBiz;
import com.syravel.vkeeper.model.uPwd;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.DeleteContentEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.old_pwd)
    DeleteContentEditText old_pwd;
    @BindView(R.id.first_pwd)
    DeleteContentEditText first_pwd;
    @BindView(R.id.second_pwd)
    DeleteContentEditText second_pwd;
    @BindView(R.id.make_sure)
    Button make_sure;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.forgetPassword)
    TextView forgetPassword;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.checkboxs)
    CheckBox checkboxs;
    /**
     * Trimmed inputs captured in onClick and read later by updatePwd, so they must be set before
     * updatePwd runs.
     */
    private String pwd1, pwd2, old;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so screenshots are blocked for the whole window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_update_pwd);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this); //订阅
        initViews();
        initEvents();
        UmengEventUtils.getInstance().SetUmeng(this, "change_password");

    }

    @Override
    protected void initViews() {
        toolbarTitle.setText("修改密码");
    }

    @Override
    protected void initEvents() {
        checkboxs.setOnCheckedChangeListener(this);

        forgetPassword.setOnClickListener(this);
        make_sure.setOnClickListener(this);
        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.forgetPassword:
                // The action runs only when isClickAllowed returns true.
                if (ValidateUtils.getInstance().isClickAllowed()) {
                    String phone = SPUtils.getInstance().getLocalString(Config.MOBILE, Config.USER_INFO);
                    Intent intent = new Intent(UpdatePwdActivity.this, ForgetPwdActivity.class);
                    intent.putExtra("login", 0);
                    // A "phone" extra is always sent, with an empty string when no number is
                    // stored.
                    if (phone != null) {
                        intent.putExtra("phone", phone);
                    } else {
                        intent.putExtra("phone", "");
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                }

                break;
            case R.id.make_sure:
                if (ValidateUtils.getInstance().isClickAllowed()) {
                    old=old_pwd.getText().toString().trim();
                    pwd1 = first_pwd.getText().toString().trim();
                    pwd2 = second_pwd.getText().toString().trim();
                    //oldpwd,checkpwd,newpwd;
                    uPwd user = new uPwd();
                    // The checks run in this order: old empty, new empty, new equal to old, new
                    // format, confirm empty, confirm mismatch, then network. Only the first
                    // failure is shown. For example, old "abc123" and new "abc123" give the "same
                    // as original" message before the format check.
                    if(old.isEmpty()){
                        showShortToast("请输入密码");
                    } else if (pwd1.isEmpty()) {
                        showShortToast("请输入密码");
                    } else {
                        // Compares the trimmed strings case-sensitively.
                        if(pwd1.equals(old)){
                            showShortToast("新密码不能与原始密码一致");
                        }else {
                            if (!ValidateUtils.getInstance().rexCheckPassword(pwd1)) {
                                showShortToast(getString(R.string.validate_pwd_info));
                            } else {
                                if (pwd2.isEmpty()){
                                    showShortToast("请输入密码");
                                }else if (!pwd2.equals(pwd1)) {
                                    showShortToast("两次密码不一致");
                                } else {
                                    if (!NetUtils.getInstance().isNetWork(this)) {
                                        showShortToast(getString(R.string.checkNet));
                                    } else {
                                        updatePwd(user);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    private void updatePwd(uPwd user) {
        showLoadingDialog();
        // The check field gets pwd1 and the new field gets pwd2; the checks in onClick guarantee
        // they are equal here.
        user.setOldPwd(old);
        user.setCheckPwd(pwd1);
        user.setNewPwd(pwd2);
        new UpdatePwdBiz().UpdatePwd(user, new IUpdatePwd.UpdatePwdListener() {
            @Override
            public void onSuccess(Boolean success) {
                dismissLoadingDialog();
                showShortToast("修改成功,请使用新密码登录");
                // The navigation runs through handler.post on the handler's thread, and onDestroy
                // removes it if it is still queued.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SPUtils.getInstance().Clear(Config.LOCAL_FILE_USER);
                        SPUtils.getInstance().Clear(Config.USER_INFO);
                        SPUtils.getInstance().Clear(Config.LOCAL_TOKEN);
                        // This activity's own eventMessage also receives NO_SUCCESS and calls
                        // finish.
                        EventBus.getDefault().post("NO_SUCCESS");
                        startActivity(new Intent(UpdatePwdActivity.this, MallLoginActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                        finish();
                    }
                });
            }

            @Override
            public void onError(Integer errorCode) {
                dismissLoadingDialog();
                // Only error code 1 shows a message; any other code just closes the loading
                // dialog.
                if (errorCode == 1) {
                    showShortToast("请求超时，请稍后再试");
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One checkbox controls all three fields together.
        if (isChecked) {
            old_pwd.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            first_pwd.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            second_pwd.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            old_pwd.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            first_pwd.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            second_pwd.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
    }


    @Subscribe  //订阅事件
    public void eventMessage(String event) {  //方法名任意
        // Any string other than NO_SUCCESS is ignored.
        switch (event) {
            case "NO_SUCCESS":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); //解绑
        // Removes a success Runnable that has not yet run. The loading dialog is closed so that it
        // is not left on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
