/*
 * Dial-up login screen for the VPN: the user enters a name and password and picks the mobile or
 * telecom operator, stored in MyApplication.Operator. On submit, callLogin validates the input; on
 * Wi-Fi it saves the credentials, shows a progress dialog and calls conn, and otherwise it offers
 * to open Wi-Fi settings. Results come back as EventBus string events. eventMessage dismisses the
 * progress dialog, then closes the screen on success, shows the stored error with its code, or
 * dials again after a logout when MyApplication.checkState is 1. Text watchers enable the login
 * button only while both fields are non-empty.
 */
package com.syravel.vkeeper.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.base.SSVActivity;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.Rom;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.ProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.strongswan.android.logic.VpnStateService;

/**
 * vpn登陆页面
 */
public class VpnDialActivity extends SSVActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,
        TextWatcher {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.toolbarTitle)
    TextView title;
    @BindView(R.id.act_user)
    EditText actUser;
    @BindView(R.id.act_password)
    EditText actPassword;
    @BindView(R.id.act_login)
    Button actLogin;
    @BindView(R.id.cmcc_button)
    RadioButton cmcc_radio_button;
    @BindView(R.id.ctcc_button)
    RadioButton ctcc_radio_button;
    @BindView(R.id.show_password_checkbox)
    CheckBox show_password_checkbox;


    private static final Logger logger = LoggerFactory.getLogger(VpnDialActivity.class);

    /**
     * Created once in initViews, shown when dialing starts and dismissed by every handled event
     * and by onDestroy.
     */
    private ProgressDialog progressDialogs;
    /**
     * Created with the activity on the main thread, so posted runnables run there and may build
     * dialogs.
     */
    private Handler handler = new Handler();

    /**
     * 1 while an error dialog is open or queued, 0 otherwise; the "error" event shows a dialog
     * only at 0, so repeated errors do not stack dialogs.
     */
    private Integer states=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Vivo devices running Lollipop or later, the navigation bar is also painted white to
        // match the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Rom.getInstances().isVivo()) {//设置导航栏与背景颜色相同
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.white));//希望导航栏也改颜色
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.white);
        setStatusBar(getResources().getColor(R.color.white));
        setContentView(R.layout.activity_vpn_login);
        // Views must be bound before registering and before initViews, because event handlers and
        // initViews use the bound fields.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initViews();
        initEvents();
    }

    protected void initViews() {
        // The null check keeps one dialog instance; the instance returned by createDialog replaces
        // the constructed one.
        if (progressDialogs==null) {
            progressDialogs = new ProgressDialog(this);
            progressDialogs = progressDialogs.createDialog();
        }
        title.setText("拨号上网");
        // Restores the credentials saved in the VPN preference group by the last dial attempt that
        // passed validation; a null value leaves the field empty.
        String userName = SPUtils.getInstance().getLocalString(Config.USER_NAME, Config.VPN);
        String password = SPUtils.getInstance().getLocalString(Config.USER_PWD, Config.VPN);
        if (userName != null) {
            actUser.setText(userName);
        }
        if (password != null) {
            actPassword.setText(password);
        }
        // The listeners are attached only in initEvents, after this method, so the setText calls
        // above do not update the button; its starting state is set here with the same rule the
        // watchers use.
        if (actUser.getText().toString().isEmpty() || actPassword.getText().toString().isEmpty()) {
            actLogin.setEnabled(false);
            actLogin.setBackgroundResource(R.drawable.button_no_shape);
        } else {
            actLogin.setEnabled(true);
            actLogin.setBackgroundResource(R.drawable.button_selector);
            actLogin.setTextColor(getResources().getColor(R.color.colorWhite));
        }
        // mService may still be null, and then the label stays unchanged; only the CONNECTED state
        // sets the "已连接" label.
        if (mService != null) {
            VpnStateService.State state = mService.getState();
            if (state!=null) {
                if (state == VpnStateService.State.CONNECTED) {
                    actLogin.setText("已连接");
                }
            }
        }
        // Any non-null value under the "ctcc" key selects the telecom operator (Operator 1) and
        // checks its radio button; otherwise mobile (Operator 0) is checked.
        if (SPUtils.getInstance().getLocalString("ctcc", "ctcc") != null) {
            MyApplication.Operator = 1;
            cmcc_radio_button.setChecked(false);
            ctcc_radio_button.setChecked(true);
        } else {
            MyApplication.Operator = 0;
            cmcc_radio_button.setChecked(true);
            ctcc_radio_button.setChecked(false);
        }

    }

    protected void initEvents() {
        actLogin.setOnClickListener(this);
        back.setOnClickListener(this);
        show_password_checkbox.setOnCheckedChangeListener(this);
        actUser.addTextChangedListener(this);
        actPassword.addTextChangedListener(this);
        cmcc_radio_button.setOnClickListener(this);
        ctcc_radio_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_login:
                callLogin();
                break;
            case R.id.back:
                onBackPressed();
                break;
            // The radio buttons only set the global operator; the choice is not saved here, so the
            // next screen start falls back to the "ctcc" preference.
            case R.id.cmcc_button:
                MyApplication.Operator = 0;
                break;
            case R.id.ctcc_button:
                MyApplication.Operator = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in this order: empty name (with a combined message if the password is also
     * empty), a space in the name, empty password, a space in the password. Both values are
     * trimmed first, so " bob " passes as "bob", while "bo b" is rejected as an invalid name.
     */
    private void callLogin() {
        logger.debug("call login");
        String user = actUser.getText().toString().trim();
        String pwd = actPassword.getText().toString().trim();
        if (user.isEmpty()) {
            if (pwd.isEmpty()) {
                com.syravel.vkeeper.utils.Toast.show(this, "用户名、密码为空", 1, 1);
            } else {
                com.syravel.vkeeper.utils.Toast.show(this, "用户名为空", 1, 1);
            }

        } else if (user.contains(" ")) {
            com.syravel.vkeeper.utils.Toast.show(this, "用户名非法", 1, 1);
        } else if (pwd.isEmpty()) {
            com.syravel.vkeeper.utils.Toast.show(this, "密码为空", 1, 1);
        } else if (pwd.contains(" ")) {
            com.syravel.vkeeper.utils.Toast.show(this, "密码非法", 1, 1);
        } else {

            // Dialing is attempted only on Wi-Fi; on any other network the user is offered the
            // Wi-Fi settings instead.
            if (NetUtils.getInstance().isWifi(VpnDialActivity.this)) {
                MyApplication.login_from_where_state=1;
                progressDialogs.show();
                // The credentials are saved before connecting, so the fields refill on the next
                // visit whether or not the connection succeeds.
                SPUtils.getInstance().setLocalString(Config.USER_NAME, user, Config.VPN);
                SPUtils.getInstance().setLocalString(Config.USER_PWD, pwd, Config.VPN);
                SPUtils.getInstance().getLocalString("ctcc", "ctcc");
                // For telecom the name gets an "@CTCC" suffix and the realm "CTCC", so "bob" dials
                // as "bob@CTCC"; mobile sends the name unchanged with "CMCC".
                if (MyApplication.Operator ==1) {//电信
                    conn(user+"@CTCC", pwd,"CTCC");
                } else {//移动
                    conn(user, pwd,"CMCC");
                }

            } else {
                alertShow();
            }

        }
    }


    /**
     * dialog提示框
     *
     */
    private void alertShow() {

        // Confirming opens the system Wi-Fi settings through the settings action string; either
        // button dismisses the dialog.
        new CommomDialog(this, R.style.dialogs, "Wi-Fi未连接，请连接正确的Wi-Fi再进行拨号", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                    startActivity(wifiSettingsIntent);
                    dialog.dismiss();
                } else {

                    dialog.dismiss();
                }
            }
        }).setTitle("是否前往设置连接Wi-Fi?").setTitleColor(false).setPositiveButton("前往设置").setNegativeButton("取消").show();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A dialog still showing when the activity is destroyed is dismissed so its window does
        // not outlive the activity.
        if (progressDialogs!=null) {
            if (progressDialogs.isShowing()) {
                progressDialogs.dismiss();
            }
        }
    }

    /**
     * 连接失败的消息提示框
     *
     * @param error 错误信息
     * @param str   错误码
     */
    private void showErrorTwo(final String error, final String str) {
        // Nothing is shown once the activity is finishing. states is set before the post, so a
        // second "error" event arriving before the dialog appears is already blocked.
        if (!isFinishing()) {
           states=1;
            handler.post(new Runnable() {
                @Override
                public void run() {

                    new com.syravel.vkeeper.views.CommomDialog(VpnDialActivity.this, R.style.dialogs, error, new com.syravel.vkeeper.views.CommomDialog.OnCloseListener() {


                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // Confirm opens the VPN help page with a slide-in transition; either
                            // button resets states, so the next error can show a dialog again.
                            if (confirm) {
                                startActivity(new Intent(VpnDialActivity.this, VpnHelpActivity.class));
                                VpnDialActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                dialog.dismiss();
                            }
                            states=0;

                        }
                    }).setTitle("错误码:" + str).setTitleColor(false).show();
                }
            });

        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            actPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            actPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }


    /**
     * Each string is first mapped to an index (unknown strings map to -1, which no case handles),
     * and each handled index starts by dismissing the progress dialog.
     */
    @Subscribe
    public void eventMessage(final String event) {
        int i;
        switch (event) {
            case "WIFI_OFF":
                i = 0;
                break;
            case "on_success":
                i = 1;
                break;
            case "error":
                i = 2;
                break;
            case "logout_succes":
                i = 3;
                break;
            case "LoginFinish":
                i = 4;
                break;
                default:
                    i=-1;
        }
        switch (i) {
            case 0:
                if (progressDialogs!=null) {
                    if (progressDialogs.isShowing()) {
                        progressDialogs.dismiss();
                    }
                }
                break;
            case 1:
                if (progressDialogs!=null) {
                    if (progressDialogs.isShowing()) {
                        progressDialogs.dismiss();
                    }
                }
                // A successful connection closes the login screen.
                finish();

                break;

            case 2:
                if (progressDialogs!=null) {
                    if (progressDialogs.isShowing()) {
                        progressDialogs.dismiss();
                    }
                }
                // The message and code are read from the "vpn_error" preference group; the dialog
                // needs both, and if either is missing a retry toast is shown instead.
                String error = SPUtils.getInstance().getLocalString("message", "vpn_error");
                String str = SPUtils.getInstance().getLocalString("str", "vpn_error");
                if (states==0)
                {
                    if (error != null && str != null) {
                        showErrorTwo(error, str);
                    } else {
                        showShortToast("连接失败请重试或者登陆拨号");
                    }
                }



                break;

            case 3:
                if (progressDialogs!=null) {
                    if (progressDialogs.isShowing()) {
                        progressDialogs.dismiss();
                    }
                }

                // After a logout, the dial repeats only when MyApplication.checkState is 1, using
                // the current field values, which go through validation again.
                if (MyApplication.checkState==1) {

                    callLogin();
                }

                break;

            case 4:
                if (progressDialogs!=null) {
                    if (progressDialogs.isShowing()) {
                        progressDialogs.dismiss();
                    }
                }

                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // beforeTextChanged sees the text before the edit, so the state set here can be stale;
        // afterTextChanged runs next with the final text and decides the button's state.
        if (actUser.getText().toString().isEmpty() || actPassword.getText().toString().isEmpty()) {
            actLogin.setEnabled(false);
            actLogin.setBackgroundResource(R.drawable.button_no_shape);
        } else {
            actLogin.setEnabled(true);
            actLogin.setBackgroundResource(R.drawable.button_selector);
            actLogin.setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit to either field, so clearing one field disables the button and
        // filling both enables it with white text.
        if (actUser.getText().toString().isEmpty() || actPassword.getText().toString().isEmpty()) {
            actLogin.setEnabled(false);
            actLogin.setBackgroundResource(R.drawable.button_no_shape);
        } else {
            actLogin.setEnabled(true);
            actLogin.setBackgroundResource(R.drawable.button_selector);
            actLogin.setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }
}
