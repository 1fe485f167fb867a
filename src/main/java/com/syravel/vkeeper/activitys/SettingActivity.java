/*
 * Runs the settings screen with entries for feedback, help, about, logout and one item shown only
 * on EMUI devices. Logout goes through a confirm dialog to LoginOutPresenter. On success,
 * showSuccess disables the button, posts NO_SUCCESS on EventBus so that subscribers such as
 * RegisterActivity finish, opens MallLoginActivity and closes this screen. When no login name is
 * stored, the logout button is disabled from the start.
 */
package com.syravel.vkeeper.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.presenter.exit.LoginOutPresenter;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.Rom;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.ItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingActivity extends BaseActivity implements View.OnClickListener, BaseUiView
{
    ItemView feedback;
    ItemView help;
    ItemView about;
    Button exit;
    LinearLayout back;
    TextView toolbarTitle;
    ItemView clear_info;
    ItemView huawei;

    /**
     * The dialog the user last pressed a button in. onPause dismisses it if it is set.
     */
    private Dialog logoutDialog;
    private String loginName;
    /**
     * Posted on EventBus after a logout succeeds. eventMessage here and in RegisterActivity finish
     * when they receive it.
     */
    public static final String NO_SUCCESS = "NO_SUCCESS";
    private LoginOutPresenter loginOutPresenter = new LoginOutPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews()
    {
        loginName = SPUtils.getInstance().getLoginName();
        toolbarTitle.setText("系统设置");
        // The version name gets a "v" prefix, so "1.2.0" shows as "v1.2.0".
        about.setRightText("v" + ValidateUtils.getInstance().getVersionName(this));
        // A null login name disables the logout button and swaps in the disabled background.
        if (loginName == null)
        {
            exit.setEnabled(false);
            exit.setBackgroundResource(R.drawable.button_no_shape);
        }
        // The huawei item is made visible only when Rom reports EMUI.
        if (Rom.getInstances().isEmui())
        {
            huawei.setVisibility(View.VISIBLE);
        }
        help.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initEvents()
    {
        feedback.setOnClickListener(this);
        help.setOnClickListener(this);
        about.setOnClickListener(this);
        exit.setOnClickListener(this);
        back.setOnClickListener(this);
        clear_info.setOnClickListener(this);
        huawei.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.about:
                startActivity(AboutActivity.class);
                break;
            case R.id.feedback:
                startActivity(FeedBackActivity.class);
                break;
            case R.id.exit_login:
                // The confirm dialog needs both a stored login name and a network. Otherwise the
                // network toast is shown.
                if (loginName != null && NetUtils.getInstance().isNetWork(this))
                {
                    show();
                }
                else
                {
                    showShortToast("网络未连接，请连接网络");
                }

                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.huawei:
                showOpenAccessibilityServiceDialog();
                break;
            case R.id.help:
                // The help item opens this app's page in the system settings rather than an in-app
                // screen.
                openAppDetailsSettings();
                break;
        }
    }

    // 打开本应用的系统应用详情页
    private void openAppDetailsSettings()
    {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package" scheme with this app's package name selects which app's details page
        // opens.
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(localIntent);
    }

    private void show()
    {
        if (!this.isFinishing())
        {
            Dialog dialog = new CommomDialog(this, R.style.dialogs, "如果当前正在拨号，退出登录会导致网络连接下线，您确认要退出吗？", new CommomDialog.OnCloseListener()
            {
                @Override
                public void onClick(Dialog dialog, boolean confirm)
                {
                    // Stored on any button press, so onPause can dismiss it later.
                    logoutDialog = dialog;
                    if (confirm)
                    {
                        dialog.dismiss();
                        // Logout starts only on confirm, after the dialog has closed.
                        loginOutPresenter.LoginOut();
                    }
                    else
                    {
                        dialog.dismiss();
                    }
                }
            }).setTitle("确定要退出登录吗？").setTitleColor(false).setPositiveButton("确定退出").setNegativeButton("取消");
            dialog.show();
        }

    }

    @Override
    public void showToast(String msg)
    {

    }

    @Override
    public void showEmpty()
    {

    }

    @Override
    public void showError()
    {

    }

    @Override
    public void showLoading()
    {
        showLoadingDialog();
    }

    @Override
    public void hideLoading()
    {
        dismissLoadingDialog();
    }

    @Override
    public void showSuccess()
    {
        exit.setEnabled(false);
        exit.setBackground(getResources().getDrawable(R.drawable.button_no_shape));
        // The post comes before MallLoginActivity starts, so the other subscribed screens close
        // first, and this one finishes just below.
        EventBus.getDefault().post(NO_SUCCESS);
        startActivity(MallLoginActivity.class);
        finish();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Dismissing a dialog that is already dismissed does nothing, so this holds after either
        // button.
        if (logoutDialog != null && !this.isFinishing())
        {
            logoutDialog.dismiss();
        }
    }

    @Subscribe
    public void eventMessage(String msg)
    {
        switch (msg)
        {
            case NO_SUCCESS:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops pending handler messages and destroys the presenter. Setting it to null lets the
        // check skip destroy on a repeated call.
        handler.removeCallbacksAndMessages(null);
        if (loginOutPresenter != null)
        {
            loginOutPresenter.destroy();
        }
        loginOutPresenter = null;
    }
}
