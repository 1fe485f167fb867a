/*
 * Mall login screen: it prefills the last username, shows an image from Code, and enables the
 * login button only while both fields have text. A login tap checks the network and password
 * length, then calls the presenter, which reads the credentials back through getUserInfo and
 * reports through the IUserLoginView methods. Many EventBus strings close the screen.
 * "user_name_error" is counted, and from the fourth one on a dialog offers to open the
 * forgot-password screen. The number field carries the cleaned username from onClick to
 * startPwdActivity.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.user.User;
import com.syravel.vkeeper.presenter.login.IUserLoginView;
import com.syravel.vkeeper.presenter.login.UserLoginPresenter;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.Code;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.DeleteContentEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 商城登录
 */
public class MallLoginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, TextWatcher, IUserLoginView {

    LinearLayout back;
    DeleteContentEditText edit_user;
    EditText edit_password;
    TextView forgetPWd;
    ImageView validatenum;
    Button login;
    CheckBox showPwd;
    ImageView image_back;
    TextView wei_login;
    TextView text_online;
    TextView toolbarTitle;
    /**
     * Created with this activity as its view. onDestroy destroys it and then sets it to null.
     */
    private UserLoginPresenter userLoginPresenter = new UserLoginPresenter(this);
    /**
     * Counts "user_name_error" events and is never reset. Events 1 to 3 do nothing, the 4th shows
     * the dialog, and every later one shows it again.
     */
    private int error_num = 0;
    /**
     * The username with ends trimmed and all spaces removed. It is set by the login and
     * forgot-password taps and read by startPwdActivity.
     */
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_login);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initViews();
        initEvents();


    }

    /**
     * Only RESULT_CANCELED is handled, by logging the "headUrl" extra. Every result code still
     * reaches super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_CANCELED:
                String imageUrl = data.getStringExtra("headUrl");
                logger.error("url:" + imageUrl);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initViews() {
        // The key and the preferences file name are both Config.LOCAL_NAME.
        String lastUserName = SPUtils.getInstance().getLocalString(Config.LOCAL_NAME, Config.LOCAL_NAME);
        if (lastUserName != null) {
            edit_user.setText(lastUserName);
        }
        // The same image is regenerated each time validate_num is tapped.
        validatenum.setImageBitmap(Code.getInstance().createBitmap());
        image_back.setBackgroundResource(R.drawable.menu_close);


    }

    @Override
    protected void initEvents() {
        // The activity is the single click listener, and onClick dispatches on the view id.
        back.setOnClickListener(this);
        showPwd.setOnCheckedChangeListener(this);
        forgetPWd.setOnClickListener(this);
        validatenum.setOnClickListener(this);
        login.setOnClickListener(this);
        // Both fields share one watcher, so afterTextChanged re-checks both whenever either one
        // changes.
        edit_user.addTextChangedListener(this);
        edit_password.addTextChangedListener(this);
        text_online.setOnClickListener(this);
        wei_login.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        String password;
        switch (view.getId()) {
            case R.id.act_login:
                if (NetUtils.getInstance().isNetWork(this)) {
                    password = edit_password.getText().toString().trim();
                    number = edit_user.getText().toString().trim();
                    number = number.replaceAll(" ", "");
                    // Requires at least six characters after trimming. For example, "abc12" has
                    // length 5 and gets the validate_pwd_info toast instead of a login.
                    if (password.length() > 5) {
                        // The presenter takes the credentials from getUserInfo, which hands on
                        // these same trimmed values.
                        userLoginPresenter.login();
                    } else {
                        showToast(getString(R.string.validate_pwd_info));
                    }
                } else {
                    showToast(getString(R.string.checkNet));
                }
                break;
            case R.id.back:
                // This activity is still registered, so its own eventMessage also receives
                // "LoginFinish" and calls finish.
                EventBus.getDefault().post("LoginFinish");
                onBackPressed();
                break;
            case R.id.forgetPassword:
                // Refreshed here because startPwdActivity puts it in the intent.
                number = edit_user.getText().toString().trim();
                number = number.replaceAll(" ", "");
                // The forgot-password screen opens only when isClickAllowed returns true.
                if (ValidateUtils.getInstance().isClickAllowed()) {
                    startPwdActivity();
                }
                break;
            case R.id.validate_num:
                validatenum.setImageBitmap(Code.getInstance().createBitmap());
                break;
            case R.id.wei_login:
                startActivity(WeixinLoginActivity.class);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Keeps the cursor at the end of the password. isChecked true shows plain text, false masks it.
        edit_password.setSelection(edit_password.getText().length());
        if (isChecked) {
            edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Tests the untrimmed text, so a whitespace-only password enables the button. onClick then
        // trims it to length 0 and shows the length toast.
        if (!edit_user.getText().toString().isEmpty()
                && !edit_password.getText().toString().isEmpty()) {

            login.setEnabled(true);
            login.setBackgroundResource(R.drawable.button_selector);
            login.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            login.setEnabled(false);
            // The disabled state sets no text color, so the white set above stays.
            login.setBackgroundResource(R.drawable.button_no_shape);
        }
    }

    @Override
    public User getUserInfo() {
        User user = new User();
        // The values onClick checks: both trimmed, and the username without spaces.
        user.setPassword(edit_password.getText().toString().trim());
        user.setUsername(edit_user.getText().toString().trim().replaceAll(" ", ""));
        return user;
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    @Override
    public void Activityfinish() {
        onBackPressed();
    }

    /**
     * Opens OpenNetworkInformationActivity with a "code" extra of 4 and a slide-in transition.
     */
    @Override
    public void ToCardActivity() {
        Intent intent = new Intent(this, OpenNetworkInformationActivity.class);
        intent.putExtra("code", 4);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * Clears only the password and keeps the username for another try.
     */
    @Override
    public void showFailedError() {
        edit_password.setText("");
    }

    /**
     * Most strings close the screen. "user_name_error" instead runs the counter and dialog through
     * handler, not on the posting thread.
     */
    @Subscribe
    public void eventMessage(String event) {
        switch (event) {
            case "REGISTER":
                logger.error("get register msg is register");
                finish();
                break;
            case "find_success":
                logger.error("get forget pwd ");
                finish();
                break;
            case "SUCCESSS":
                finish();
                break;
            case "user_name_error":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        error_num++;
                        if (error_num > 3) {
                            alertShow();
                        }
                    }
                });
                break;
            case "on_success":
                finish();
                break;
            case "ctcc_on_success":
                finish();
                break;
            case "LoginFinish":
                finish();
                break;
            case "error":
                finish();
                break;
        }
    }

    /**
     * Clears the password first. number is passed as the "phone" extra only when isMobile accepts
     * it, and an empty string otherwise. "login" is always 1.
     */
    private void startPwdActivity() {
        edit_password.setText("");
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        if (ValidateUtils.getInstance().isMobile(number)) {
            intent.putExtra("phone", number);
        } else {
            intent.putExtra("phone", "");
        }
        intent.putExtra("login", 1);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }

    private void alertShow() {
        // Skips the dialog once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // Confirming calls startPwdActivity without the isClickAllowed check, using number as it
        // was left by the last login or forgot-password tap.
        new CommomDialog(this, R.style.dialogs, "用户名或密码错误，请检查或前往找回密码", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    startPwdActivity();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        }).setTitle("忘记用户名或密码？").setTitleColor(false).setPositiveButton("找回密码").setNegativeButton("取消").show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The null check covers a presenter that has already been cleared.
        if (null != userLoginPresenter) {
            userLoginPresenter.destroy();
        }
        userLoginPresenter = null;
    }


}
