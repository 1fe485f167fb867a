/*
 * Account-management screen: it shows the bound phone number and sends taps to the screens for
 * binding or changing the phone, changing the password and deleting the account. onCreate binds
 * the views, then registers on EventBus, then wires the listeners; onDestroy unregisters and drops
 * pending handler work. The stored number is read from SPUtils on each click, in onStart and on
 * the "update_bind_phone" event, so the label and the bind-or-change choice follow whatever was
 * last saved. The "NO_SUCCESS" event closes the screen.
 */
package com.syravel.vkeeper.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.ItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 修改手机号及修改密码
 */
public class UpdatePwdAndPhoneActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.bind_phone)
    ItemView bind_phone;
    @BindView(R.id.update_Pwd)
    ItemView update_pwd;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.destory_account)
    ItemView destory_account;
    @BindView(R.id.weixin_account)
    ItemView weixin_account;

    /**
     * Cached copy of the stored number; it is re-read before every use, so it is never the source
     * of truth.
     */
    private String mobile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd_and_phone);
        // Binding must come before initViews and initEvents, which use the bound fields, and
        // before registering, so events never reach unbound views.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initViews();
        initEvents();
        UmengEventUtils.getInstance().SetUmeng(this, "account_management");
    }

    @Override
    protected void initViews() {

        toolbarTitle.setText("账户管理");
    }

    @Override
    protected void initEvents() {
        bind_phone.setOnClickListener(this);
        update_pwd.setOnClickListener(this);
        back.setOnClickListener(this);
        destory_account.setOnClickListener(this);
        weixin_account.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Re-read on every tap, so a number bound in a child screen switches this row from binding
        // to changing without reopening the screen.
        mobile = SPUtils.getInstance().getMobile();
        switch (v.getId()) {
            case R.id.bind_phone:
                // A null number means nothing is bound yet and opens the binding screen; any
                // stored value opens the change-binding screen.
                if (mobile == null) {
                    startActivity(BindPhoneActivity.class);
                } else {
                    startActivity(ChangeBindPhoneActivity.class);
                }
                break;
            case R.id.update_Pwd:
                startActivity(UpdatePwdActivity.class);
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.destory_account:
                startActivity(DestoryAccountActivity.class);
                break;
            case R.id.weixin_account:
                showShortToast("ok");
                break;
            default:
                break;

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs when a child screen closes, so the right-hand text is refreshed on
        // return: the formatted number from ValidateUtils, or "无" when none is stored.
        mobile = SPUtils.getInstance().getMobile();
        if (mobile != null) {
            String phone = ValidateUtils.getInstance().getPhone(mobile);
            bind_phone.setRightText(phone);
        } else {
            bind_phone.setRightText("无");
        }
    }

    /**
     * With no threadMode, EventBus calls this on the poster's thread, so the view update below
     * goes through the handler; strings other than the two cases are ignored.
     */
    @Subscribe
    public void eventMessage(final String event) {
        switch (event) {
            case "NO_SUCCESS":
                finish();
                break;
            case "update_bind_phone":
                // Posting moves the label refresh onto the handler's thread, since the event may
                // arrive from a background thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mobile = SPUtils.getInstance().getMobile();
                        if (mobile != null) {
                            String phone = ValidateUtils.getInstance().getPhone(mobile);
                            bind_phone.setRightText(phone);
                        } else {
                            bind_phone.setRightText("无");
                        }
                        logger.error("update bind phone is success");
                    }
                });
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops deliveries to a destroyed activity, and clearing the handler drops
        // any queued refresh that would otherwise touch released views.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }
}
