/*
 * Moves the account to a new phone number. The current number comes from SPUtils.getMobile and is
 * shown disabled. Two buttons request codes through the inherited sendMsg: one for the current
 * number, and one for the new number once it passes local checks. make_sure packs both numbers and
 * both codes into a BindPhone for UpdateBindPhonePresenter.bindPhones. On showSuccess, the new
 * number is saved, the user stores are cleared, "NO_SUCCESS" is posted and the login screen
 * starts.
 */
package com.syravel.vkeeper.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.BindPhone;
import com.syravel.vkeeper.presenter.updateBindPhone.UpdateBindPhonePresenter;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.Toast;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.DeleteContentEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChangeBindPhoneActivity extends BaseActivity implements View.OnClickListener, BaseUiView {

    @BindView(R.id.make_sure)
    Button sure;
    @BindView(R.id.code)
    Button code;
    @BindView(R.id.edit_phone)
    EditText edit_phone;
    @BindView(R.id.edit_num)
    DeleteContentEditText edit_num;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.edit_phone1)
    DeleteContentEditText edit_phone1;
    @BindView(R.id.edit_num1)
    DeleteContentEditText edit_num1;
    @BindView(R.id.code_press)
    Button code_press;

    /**
     * Created with the field, with this activity as the BaseUiView it reports to; released and set
     * to null in onDestroy.
     */
    private UpdateBindPhonePresenter updateBindPhonePresenter = new UpdateBindPhonePresenter(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bind_phone);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initViews();
        initEvents();
        // Reports "change_phonenumber" through UmengEventUtils each time the screen is created.
        UmengEventUtils.getInstance().SetUmeng(this, "change_phonenumber");
    }

    @Override
    protected void initViews() {

        toolbarTitle.setText("换绑手机号");

        String mobile = SPUtils.getInstance().getMobile();
        // With no saved mobile, the field stays empty but is still disabled. That empty text is
        // then what both code and make_sure send as the current number.
        if (mobile != null) {
            edit_phone.setText(mobile);
        }
        edit_phone.setEnabled(false);

    }

    @Override
    protected void initEvents() {
        sure.setOnClickListener(this);
        back.setOnClickListener(this);
        code_press.setOnClickListener(this);
        code.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.code:
                // Not validated; the text is whatever the disabled field holds.
                String currentPhone = edit_phone.getText().toString();
                if (!NetUtils.getInstance().isNetWork(this)) {
                    Toast.show(this, R.string.checkNet, 1, 1);
                } else {
                    /**
                     * 当前绑定手机号发送验证码
                     */

                    sendMsg(currentPhone, "REBIND", code);

                }
                break;
            case R.id.make_sure:
                // Checks stop at the first failure: current code, new number present, new number
                // valid, new code present. The emptiness checks on the new number and new code use
                // untrimmed text, while the values put into BindPhone are trimmed.
                if(edit_num.getText().toString().trim().isEmpty()){
                    showShortToast("请输入验证码");
                }else if(edit_phone1.getText().toString().isEmpty()){
                    showShortToast("请输入手机号码");
                }else if(!ValidateUtils.getInstance().isMobile(edit_phone1.getText().toString().trim())){
                    showShortToast("请输入正确的手机号");
                }else if(edit_num1.getText().toString().isEmpty()){
                    showShortToast("请输入验证码");
                }else {


                    BindPhone phone = new BindPhone();
                    // The current number is sent exactly as read from the disabled field.
                    phone.setCurrentUsername(edit_phone.getText().toString());
                    phone.setVerifyCode(edit_num.getText().toString().trim());
                    phone.setNewUsername(edit_phone1.getText().toString().trim());
                    phone.setNewUsernameVerifyCode(edit_num1.getText().toString().trim());
                    updateBindPhonePresenter.bindPhones(phone);
                }


                break;
            case R.id.back:
                onBackPressed();
                break;

            /**
             * 新手机号发送验证码
             */
            case R.id.code_press:
                if (NetUtils.getInstance().isNetWork(this)) {
                    String number = edit_phone1.getText().toString().trim();

                    // This comparison runs before the empty and format checks. For example,
                    // entering the same number as the current one shows this toast and sends
                    // nothing.
                    if(number.equals(edit_phone.getText().toString().trim())){

                        showShortToast("新手机号不能是解绑手机号");
                    }else if(edit_phone1.getText().toString().isEmpty()){
                        showShortToast( "请输入手机号码");
                    }else if(!ValidateUtils.getInstance().isMobile(number)){
                        showShortToast("请输入正确的手机号");
                    }else{
                        // sendMsg receives the tapped button together with the number and the type
                        // "REBIND".
                        sendMsg(number, "REBIND", code_press);
                    }


                } else {
                    showShortToast(getString(R.string.checkNet));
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
    public void showSuccess() {

        dismissLoadingDialog();
        // Saved before the Clear calls under Config.LOCAL_NAME, a name that is not among the three
        // cleared below.
        SPUtils.getInstance().setLocalString(Config.LOCAL_NAME, edit_phone1.getText().toString().trim(), Config.LOCAL_NAME);
        Toast.show(this, "手机号换绑成功,请使用新的手机号登录", 1, 1);
        SPUtils.getInstance().Clear(Config.LOCAL_FILE_USER);
        SPUtils.getInstance().Clear(Config.USER_INFO);
        SPUtils.getInstance().Clear(Config.LOCAL_TOKEN);
        // Delivered to this activity's own eventMessage and to CardInfoActivity's, so each
        // registered one finishes.
        EventBus.getDefault().post("NO_SUCCESS");
        startActivity(MallLoginActivity.class);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
        finish();

    }

    /**
     * These BaseUiView callbacks do nothing on this screen.
     */
    @Override
    public void showEmpty() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);

    }

    @Subscribe
    public void eventMessage(String message) {
        switch (message) {
            case "NO_SUCCESS":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // Drops queued messages on the inherited handler so none of them runs after destroy.
        handler.removeCallbacksAndMessages(null);

        if (updateBindPhonePresenter != null) {
            updateBindPhonePresenter.destroy();
        }

        updateBindPhonePresenter = null;
    }



}
