/*
 * A screen that makes the user bind a mobile number. It takes a number and an SMS code, asks
 * SendMsgPresenter to send a "REBIND" code and asks BindPhonePresenter to do the binding. Both
 * presenters report back through the BaseUiView callbacks: showSuccess starts a countdown on the
 * code button, showEmpty closes the screen, and showError broadcasts "NO_SUCCESS" on EventBus
 * before closing. Leaving by the toolbar or the back key opens a dialog whose one choice logs the
 * user out. onCreate must set the layout and bind views before wiring listeners, and its EventBus
 * registration is undone in onDestroy.
 */
package com.syravel.vkeeper.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivitys;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.presenter.msg.SendMsgPresenter;
import com.syravel.vkeeper.presenter.phone.BindPhonePresenter;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.TimerCount;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.DeleteContentEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BindPhoneActivity extends BaseActivitys implements View.OnClickListener, BaseUiView {
    @BindView(R.id.make_sure)
    Button sure;
    @BindView(R.id.code)
    Button code;
    @BindView(R.id.edit_phone)
    DeleteContentEditText phone;
    @BindView(R.id.edit_num)
    DeleteContentEditText edit_num;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.image_back)
    ImageView imageView;
    @BindView(R.id.activity_back_phone_money)
    RelativeLayout activity_back_phone_money;
    /**
     * Both presenters get this activity as their view, so their results arrive in the BaseUiView
     * methods below. They are destroyed and dropped in onDestroy.
     */
    private SendMsgPresenter sendMsg = new SendMsgPresenter(this);
    private BindPhonePresenter phonePresenter = new BindPhonePresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_back_phone_money);
        // Binding must follow setContentView because the views are found in the decor view. Until
        // then every @BindView field is null.
        ButterKnife.bind(this);
        // Registration is what lets eventMessage receive String events. It is matched by
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        toolbarTitle.setText("绑定手机号");
    }

    @Override
    protected void initEvents() {
        sure.setOnClickListener(this);
        back.setOnClickListener(this);
        code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The number is read on every click, including back, where it goes unused.
        String mobile = phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.back:
                exit();
                break;
            case R.id.code:
                // The code button checks the network first and the number's format second, so with
                // no network the connectivity toast wins even for a malformed number.
                if (NetUtils.getInstance().isNetWork(this)) {
                    if (ValidateUtils.getInstance().isMobile(mobile))
                        sendMsg.sendMsg(mobile, "REBIND", code);
                    else showToast(getString(R.string.validatePhone));
                } else {
                    showToast(getString(R.string.checkNet));
                }
                break;
            case R.id.make_sure:
                String phoneCode = edit_num.getText().toString().trim();
                // Confirm only checks that the fields are non-empty, with no format or network
                // check. The number is tested first, so if both fields are empty only the phone
                // prompt appears.
                if (mobile.isEmpty()) {
                    showShortToast("请输入手机号");
                } else if (phoneCode.isEmpty()) {
                    showShortToast("请输入验证码");
                } else {
                    phonePresenter.BindPhone(mobile, phoneCode);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity is not finished by default
        // handling and the user must go through the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // No dialog is built once the activity is already finishing.
        if (!isFinishing()) {
            CommomDialog commomDialog = new CommomDialog(this, R.style.dialogs, "未绑定手机号码，请绑定", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // When confirm is false, the dialog closes, the presenter logs out and the
                    // soft keyboard is hidden using the root layout's window token. Otherwise the
                    // dialog only closes and the user stays on this screen.
                    if (!confirm) {
                        dialog.dismiss();
                        phonePresenter.LoginOut();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(activity_back_phone_money.getWindowToken(), 0);
                    } else {
                        dialog.dismiss();
                    }
                }
            }).setTitle("当前账号未绑定手机号码").setTextCenter(true).setTitleColor(false).setPositiveButton("去绑定").setNegativeButton("退出登录");
            commomDialog.show();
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
        // overridePendingTransition is called right after finish so the slide-out animation
        // applies to this exit.
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }

    @Override
    public void showError() {
        // The "NO_SUCCESS" string goes to every String subscriber on the default bus, including
        // this activity's own eventMessage, which also calls finish.
        EventBus.getDefault().post("NO_SUCCESS");
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }

    @Override
    public void showSuccess() {
        //获取验证码成功，开始3分钟倒计时
        TimerCount timer = new TimerCount(180000, 1000, code);
        // Total 180000 ms with 1000 ms ticks gives 180 ticks, driven on the code button passed to
        // TimerCount.
        timer.start();
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    @Subscribe
    public void eventMessage(String msg) {
        // Any String posted on the default bus reaches here. Only "NO_SUCCESS" is acted on, and
        // every other value is ignored.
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
        // Passing null removes every pending callback and message on the inherited handler, so
        // none run after destruction.
        handler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        if (sendMsg != null) sendMsg.destroy();
        if (phonePresenter != null) phonePresenter.destroy();
        // Presenters are destroyed before their references are cleared, and the null checks stop a
        // destroy call on an already cleared field.
        sendMsg = null;
        phonePresenter = null;
    }
}
