/*
 * Runs the real-name registration screen. When no ID number is saved in USER_INFO, it collects a
 * name and ID number and submits them through UserCardPresenter. When one is saved, it shows the
 * saved name and the result of ValidateUtils.getCard read-only, with the submit controls hidden. A
 * commit tap runs the local checks, then the network check, then addCard. An EventBus string
 * "card_is_exits" starts a lookup of the occupying account, and showCardNumber turns the reply
 * into a dialog offering to rebind the ID to this account.
 */
package com.syravel.vkeeper.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.BaseActivitys;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.OnlineInfo;
import com.syravel.vkeeper.presenter.card.IUserCardView;
import com.syravel.vkeeper.presenter.card.UserCardPresenter;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.Toast;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CommomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CardInfoActivity extends BaseActivitys implements View.OnClickListener, IUserCardView {
    @BindView(R.id.commit)
    Button commit;
    @BindView(R.id.act_name)
    EditText userName;
    @BindView(R.id.act_card)
    EditText cardInfo;
    @BindView(R.id.textView2)
    TextView text;
    @BindView(R.id.card)
    LinearLayout card;
    @BindView(R.id.name)
    LinearLayout name;
    @BindView(R.id.loginActivity)
    LinearLayout loginActivity;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.card_info)
    TextView card_info;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.text_name)
    TextView text_name;
    @BindView(R.id.text_card)
    TextView text_card;
    /**
     * Read from the "code" intent extra in initViews, defaulting to 0. Only 1 lets a user with no
     * saved ID leave with a plain back; any other value, such as 0 when the extra is absent,
     * brings up the exit dialog instead.
     */
    private int code;

    /**
     * Created with the field, before onCreate runs, with this activity as the IUserCardView it
     * reports to. onDestroy releases it and sets it to null.
     */
    private UserCardPresenter userCardPresenter= new UserCardPresenter(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info);
        // Binding must come after setContentView, because lookups search the window's decor view.
        // It must also come before initViews, which reads the bound fields.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so eventMessage receives posted strings
        // only while the activity lives.
        EventBus.getDefault().register(this);
        initViews();
        initEvents();

    }

    @Override
    protected void initViews() {
        code=getIntent().getIntExtra("code",0);

        // A null result keeps the form editable; any non-null value, even an empty one, switches
        // to the read-only view.
        String idNumber = SPUtils.getInstance().getLocalString(Config.CN, Config.USER_INFO);
        card_info.setText(Html.fromHtml("<font color='#76c4ff' size='26px'>注册信息只能提交一次，不可修改，</font>请慎重填写,该信息只用于实名上网，不会泄露于任何第三方"));
        if(idNumber==null){
            userName.setEnabled(true);
            cardInfo.setEnabled(true);
        }else{
            text_name.setText("姓名");
            text_card.setText("身份证");
            userName.setEnabled(false);
            cardInfo.setEnabled(false);
            // With editing disabled, the right-aligned fields act as plain displays beside the
            // relabelled captions.
            userName.setGravity(Gravity.END);
            cardInfo.setGravity(Gravity.END);
            String localName = SPUtils.getInstance().getLocalString(Config.ISNAME, Config.USER_INFO);
            String card= ValidateUtils.getInstance().getCard(idNumber);
            userName.setText(localName);
            cardInfo.setText(card);
            // Hiding commit means onClick can no longer submit once an ID is saved.
            text.setVisibility(View.GONE);
            commit.setVisibility(View.GONE);
            card_info.setVisibility(View.GONE);

        }
        toolbarTitle.setText("上网实名制");
    }

    @Override
    protected void initEvents() {
        commit.setOnClickListener(this);
        // Same rule as onKeyDown. The saved ID is read again at click time, so an ID saved since
        // initViews lets the user go back normally.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idNumber = SPUtils.getInstance().getLocalString(Config.CN, Config.USER_INFO);
                if(idNumber==null){
                    if(code==1){
                        onBackPressed();
                    }else{
                        exit();
                    }
                }else{
                    onBackPressed();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.commit:

                // Checks run in order and stop at the first failure, so only one toast appears.
                // The name's emptiness is tested untrimmed, so a spaces-only name goes on to
                // verifyRealName.
                if (userName.getText().toString().isEmpty()) {
                    showToast("请输入姓名");
                } else if (!ValidateUtils.getInstance().verifyRealName(userName.getText().toString().trim())) {
                    showToast("请输入真实的姓名");

                } else if (cardInfo.getText().toString().trim().isEmpty()) {

                    showToast("请输入身份证号码");

                } else if (!ValidateUtils.getInstance().personIdValidation(cardInfo.getText().toString().trim())) {
                    showToast("请输入真实的身份证号码");
                } else {
                    // The network is checked only after every field passes, so an offline user
                    // still sees validation messages first.
                    if (NetUtils.getInstance().isNetWork(this)) {
                        userCardPresenter.addCard(cardInfo.getText().toString(), userName.getText().toString().trim());
                    } else {
                        showToast("网络未连接，请连接网络");
                    }

                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses never reach super.onKeyDown; the saved-ID and code rule below decides what
        // happens instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            String idNumber = SPUtils.getInstance().getLocalString(Config.CN, Config.USER_INFO);
            if(idNumber==null){
                if(code==1){
                    onBackPressed();
                }else{
                    exit();
                }
            }else{
                onBackPressed();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The negative button dismisses and calls LoginOut on the presenter. The positive button only
     * dismisses, leaving the user on the form to fill it in.
     */
    private void exit() {

        // The dialog is skipped while the activity is finishing, since its window is going away.
        if (!this.isFinishing()) {

            CommomDialog dialog = new CommomDialog(CardInfoActivity.this, R.style.dialogs, "为保证入网安全，请进行实名认证！", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (!confirm) {
                        dialog.dismiss();
                        userCardPresenter.LoginOut();
                    } else {
                        dialog.dismiss();
                    }

                }
            }).setTitle("当前账号未实名认证").setTextCenter(true)
                    .setTitleColor(false).setPositiveButton("去认证")
                    .setNegativeButton("退出登录");
            dialog.show();
        }

    }

    /**
     * Shown when the entered ID already belongs to another broadband account. data is that account
     * and is placed between the message's two text lines.
     */
    private void alertShow(String data) {

        if (!this.isFinishing()) {
            // The message is HTML with font tags. The &nbsp; run indents the line holding the
            // occupying account.
            String message = "<font color='#434343' size='30px'>你的" + "实名制信息已被占用，占用的宽带账号为：<br><br> </font><font color='#434343' size='30px' >" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + data + " </font><br><br><font color='#434343' size='30px'>是否要将实名制信息绑定到当前账号？</font>";
            // The trimmed ID is reported with the event name "change_identity" as soon as the
            // dialog is built, whether or not the user then binds.
            UmengEventUtils.getInstance().SetUmeng(CardInfoActivity.this, cardInfo.getText().toString().trim(), "change_identity");

            CommomDialog dialog = new CommomDialog(CardInfoActivity.this, R.style.dialogs, message, new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        // Confirming asks the presenter to move the ID to the current account,
                        // which keeps its stored address.
                        OnlineInfo onlineInfo = new OnlineInfo();
                        onlineInfo.setRealName(userName.getText().toString().trim());
                        onlineInfo.setIdNumber(cardInfo.getText().toString().trim());
                        // Campus, dormitory and room number come from the local USER_INFO store,
                        // not from this form, so they are whatever was saved there.
                        onlineInfo.setCampus(SPUtils.getInstance().getLocalString(Config.CAMPUS, Config.USER_INFO));
                        onlineInfo.setDormitory(SPUtils.getInstance().getLocalString(Config.DORMITORY, Config.USER_INFO));
                        onlineInfo.setDorm_number(SPUtils.getInstance().getLocalString(Config.DormNumber, Config.USER_INFO));
                        userCardPresenter.unBindCard(onlineInfo);
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            }).setTitle("实名制已占用").setTitleColor(false).setPositiveButton("绑定")
                    .setNegativeButton("不绑定");
            dialog.show();
        }


    }

    @Override
    public void showToast(String msg) {
        Toast.show(this, msg, 1,1);
    }

    @Override
    public void showLoading() {
        // progressDialog is inherited from BaseActivitys. This method and hideLoading are the
        // IUserCardView hooks that show and dismiss it.
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }
    /**
     * Closes through onBackPressed, the same path the back rules take when an ID is saved.
     */
    @Override
    public void Activityfinish() {
        onBackPressed();
    }

    @Override
    public void ToLoginActivity() {
        /**
         * 跳转到登录界面
         */
        Intent intent = new Intent(this,MallLoginActivity.class);
        startActivity(intent);
        finish();
        // Called after startActivity and finish, so it sets the animation for this switch to the
        // login screen.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
    }
    /**
     * These IUserCardView callbacks, like BindSuccess below, do nothing on this screen.
     */
    @Override
    public void getSchoolSuccess() {
    }
    /**
     * Hands the occupying account to alertShow. If data is null, string concatenation there
     * inserts the text "null".
     */
    @Override
    public void showCardNumber(String data) {
        try {
            // strip the quotes around the returned account
            if(data!=null){
                if(data.contains("\"")){
                    // For example, "\"acc01\"" becomes acc01.
                    data=data.replace("\"","").replace("\"","");
                }
            }

        } catch (Exception e) {

            // Any exception is printed and logged, and alertShow still runs with data as it was.
            e.printStackTrace();
            logger.error(e.getMessage());
        }

        alertShow(data);
    }

    @Subscribe
    public void eventMessage(String message) {
        // Only two strings are acted on; any other posted string falls through with no effect.
        switch (message) {
            case "card_is_exits":
                // The lookup goes through the inherited handler. Because onDestroy clears that
                // handler's queue, a lookup still pending at destroy never runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        userCardPresenter.getCardName(cardInfo.getText().toString().trim());
                    }
                });
                break;
            // ChangeBindPhoneActivity posts this after a successful phone rebind, so this screen
            // closes too.
            case "NO_SUCCESS":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued runnables, such as a pending getCardName, before the presenter is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if(userCardPresenter!=null){
            userCardPresenter.destroy();
        }

        userCardPresenter=null;
    }

    @Override
    public void BindSuccess() {
    }
}
