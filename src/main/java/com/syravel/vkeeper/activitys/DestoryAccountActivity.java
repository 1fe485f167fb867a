/*
 * Lets the user close their account after a confirmation. initViews fills the account, phone and
 * name labels from SPUtils. The confirm button checks the network first, then shows a dialog whose
 * confirm choice calls DestoryPresenter.destoryAccount. On showSuccess the screen records
 * analytics events, posts "NO_SUCCESS" on EventBus so subscribers such as CurrentPackageActivity
 * and this screen finish, opens MallLoginActivity and finishes. Messages reach the user through
 * showToast, which shows both a plain toast and a centered toast with an icon.
 */
package com.syravel.vkeeper.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.presenter.destory.DestoryPresenter;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.views.CommomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DestoryAccountActivity extends BaseActivity implements View.OnClickListener, BaseUiView {
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.destory_account)
    TextView destory_account;
    @BindView(R.id.destory_name)
    TextView destory_name;
    @BindView(R.id.destory_phone)
    TextView destory_phone;
    @BindView(R.id.btn_no_Commit)
    Button btn_no_Commit;
    @BindView(R.id.btn_Commit)
    TextView btn_Commit;
    private Toast toast;
    /**
     * The presenter is created at field initialization, before onCreate; onDestroy calls destroy
     * on it.
     */
    private DestoryPresenter destoryPresenter = new DestoryPresenter(this);
    /**
     * Read in initViews and used only in showSuccess, where a null value skips the extra analytics
     * event.
     */
    private String schoolNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destory_account);
        ButterKnife.bind(this);
        // 注册eventbus
        EventBus.getDefault().register(this);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        toolbarTitle.setText("注销账号");
        String mobile = SPUtils.getInstance().getMobile();
        if (mobile != null) {
            destory_phone.setText("绑定手机：" + mobile);
        }
        String loginName = SPUtils.getInstance().getLoginName();
        if (loginName != null) {
            destory_account.setText("销户账号:" + loginName);
        }
        schoolNum = SPUtils.getInstance().getLocalString(Config.SCHOOL_NUM, Config.USER_INFO);
        String name = SPUtils.getInstance().getLocalString(Config.ISNAME, Config.USER_INFO);
        // The name row is hidden entirely when no name is stored, instead of being shown with an
        // empty value.
        if (name != null) {
            destory_name.setVisibility(View.VISIBLE);
            destory_name.setText("姓名:" + name);
        } else {
            destory_name.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvents() {
        back.setOnClickListener(this);
        btn_Commit.setOnClickListener(this);
        btn_no_Commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btn_no_Commit falls through to the back case, so both cancelling and the toolbar
            // back simply leave the screen.
            case R.id.btn_no_Commit:
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_Commit:
                // Without a network connection no dialog is shown; the checkNet string is reported
                // through showToast instead.
                if (NetUtils.getInstance().isNetWork(this)) {
                    alertShow();
                } else {
                    showToast(getString(R.string.checkNet));
                }
                break;
        }
    }

    private void alertShow() {
        // The check keeps a dialog from being attached to a window that is already closing.
        if (!isFinishing()) {
            new CommomDialog(this, R.style.dialogs, "销户后不可恢复，确定要销户吗？", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // Either choice dismisses the dialog; only confirm starts the account request.
                    if (confirm) {
                        destoryPresenter.destoryAccount();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            }).setTitle("真的要注销当前账户吗？").setTextCenter(true).setTitleColor(false).setPositiveButton("确定销户").setNegativeButton("取消").show();
        }
    }

    private void showToast(String msg, Integer iconRes) {
        // The toast is built on the application context, so it does not hold a reference to the
        // activity.
        toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // This needs the toast's default view to be a LinearLayout; inserting the icon at position
        // 0 puts it ahead of the message text.
        LinearLayout layout = (LinearLayout) toast.getView();
        ImageView image = new ImageView(getApplicationContext());
        image.setImageResource(iconRes);
        layout.addView(image, 0);
        toast.show();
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
    public void showSuccess() {
        UmengEventUtils.getInstance().SetUmeng(this, "closing_account");
        if (schoolNum != null) {
            UmengEventUtils.getInstance().SetUmengDes(this, schoolNum, "xuehao_xiaohu");
        }
        // EventBus runs @Subscribe methods in the default mode on the posting thread before post
        // returns, so this activity's own eventMessage has already called finish here.
        // startActivity and the toast still run, because finish only schedules the close.
        EventBus.getDefault().post("NO_SUCCESS");
        startActivity(MallLoginActivity.class);
        showToast("销户成功", R.drawable.destory_right);
        finish();
    }

    @Override
    public void showError() {

    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
        // Each message produces two toasts: the base class's short toast and the centered one with
        // the closed icon.
        showToast(msg, R.drawable.destory_closed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing the handler's queue keeps anything posted to it from running after destroy.
        handler.removeCallbacksAndMessages(null);
        if (destoryPresenter != null) destoryPresenter.destroy();
    }

    @Subscribe
    public void eventMessage(String message) {
        // The match is on the exact string, and this activity also receives its own "NO_SUCCESS"
        // post from showSuccess.
        switch (message) {
            case "NO_SUCCESS":
                finish();
                break;
            default:
                break;
        }

    }
}
