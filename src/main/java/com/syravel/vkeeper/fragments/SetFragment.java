package com.syravel.vkeeper.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.activitys.MallLoginActivity;
import com.syravel.vkeeper.activitys.MessageActivity;
import com.syravel.vkeeper.activitys.MyInfoActivity;
import com.syravel.vkeeper.activitys.OpenNetworkInformationActivity;
import com.syravel.vkeeper.activitys.SettingActivity;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.card.CheckCardBiz;
import com.syravel.vkeeper.https.card.ICheckCardBiz;
import com.syravel.vkeeper.https.user.getUserInfo.GetUserInfoBiz;
import com.syravel.vkeeper.https.user.getUserInfo.IGetUserInfoBiz;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.BottomBarView;
import com.syravel.vkeeper.views.CircleImageView;
import com.syravel.vkeeper.views.ItemView;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Profile tab. Views are refreshed through MyHandler messages: 0 resets the login label and 1
 * reloads it from SPUtils.
 */
public class SetFragment extends MyFragment implements View.OnClickListener {

    private static final Logger logger = LoggerFactory.getLogger(SetFragment.class);
    public static final String     MESSAGE      = "message";
    @BindView(R.id.image_view)
    CircleImageView image_view;
    @BindView(R.id.setting)
    ItemView        setting;
    @BindView(R.id.text_login)
    TextView        textLogin;
    @BindView(R.id.my_message)
    ItemView        my_message;
    @BindView(R.id.message)
    BottomBarView   message;
    private MyHandler handler;
    private GetUserInfoBiz iGetUserInfoBiz;
    private CheckCardBiz checkCardBiz;
    private String loginName;


    /**
     * In a pager, visibility changes do not trigger lifecycle callbacks, so this forwards them.
     * onResume() runs only if the fragment is already resumed, while onPause() runs whenever it is
     * hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        } else if (!isVisibleToUser) {
            onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the refresh while the page is off screen. handler is still null before
        // onCreateView() has run.
        if (getUserVisibleHint()) {
            if (handler!=null){
                handler.sendEmptyMessage(1);
            }
            loadMessage();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        UmengEventUtils.getInstance().SetUmeng(getActivity(), "mine");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set, container, false);
        ButterKnife.bind(this, view);
        // Registered with each view and unregistered in onDestroyView(), so a view rebuilt in the
        // pager receives events again.
        EventBus.getDefault().register(this);
        // The handler is created only once. Its first message fills the login label after the bind
        // above has set textLogin.
        if (handler==null){
            handler = new MyHandler(this);
            handler.sendEmptyMessage(1);
        }
        addListener();
        return view;
    }

    private void addListener() {
        image_view.setOnClickListener(this);
        message.setOnClickListener(this);
        setting.setOnClickListener(this);
        textLogin.setOnClickListener(this);
        my_message.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Read on every click so a login or logout elsewhere is seen. A null name means not logged
        // in and routes to MallLoginActivity.
        loginName = SPUtils.getInstance().getLoginName();
        switch (view.getId()) {
            case R.id.my_message:
                // The action runs only when isClickAllowed() returns true.
                if (ValidateUtils.getInstance().isClickAllowed()) {
                    if (loginName != null) {
                        UmengEventUtils.getInstance().SetUmeng(getActivity(), "message_icon");
                        startActivity(new Intent(getActivity(), MessageActivity.class));
                        goAnim();
                    } else {
                        startActivity(new Intent(getActivity(), MallLoginActivity.class));
                        goAnim();
                    }
                }
                break;
            case R.id.setting:
                if (ValidateUtils.getInstance().isClickAllowed()) {
                    startActivity(new Intent(MyApplication.getAppContext(), SettingActivity.class));
                    goAnim();
                }
                break;
            case R.id.image_view:
                if (ValidateUtils.getInstance().isClickAllowed()) {
                    if (loginName == null) {
                        startActivity(new Intent(getActivity(), MallLoginActivity.class));
                        goAnim();
                    } else {
                        startActivity(new Intent(getActivity(), MyInfoActivity.class));
                        goAnim();
                    }
                }
                break;
            case R.id.text_login:
                if (ValidateUtils.getInstance().isClickAllowed()) {
                    if (loginName == null) {
                        startActivity(new Intent(getActivity(), MallLoginActivity.class));
                       goAnim();
                    } else {
                        startActivity(new Intent(getActivity(), MyInfoActivity.class));
                        goAnim();
                    }
                }
                break;
        }
    }

    /**
     * The progress dialog stays open across the chained checkCard() call. It is dismissed only in
     * the final callbacks. Callbacks are posted to handler, which needs onCreateView() to have run
     * first.
     */
    private void getUserInfo() {
        progressDialog.show();
        if (iGetUserInfoBiz == null) {
            iGetUserInfoBiz = new GetUserInfoBiz();
        }
        iGetUserInfoBiz.getUserInfo(new IGetUserInfoBiz.GetUserListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkCard();
                    }
                });
            }

            @Override
            public void onError(Integer errorCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), OpenNetworkInformationActivity.class);
                        intent.putExtra("code", 3);
                        startActivity(intent);
                        goAnim();
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Success stores the "card" flag and opens code 4. Failure clears it and opens code 3, the
     * same code as a user-info failure.
     */
    private void checkCard() {
        if (checkCardBiz==null){
            checkCardBiz = new CheckCardBiz();
        }
        checkCardBiz.checkCard(new ICheckCardBiz.CheckCardListener() {
            @Override
            public void onSuccess(String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SPUtils.getInstance().setLocalString("card","card","card");
                        Intent intent = new Intent(getActivity(), OpenNetworkInformationActivity.class);
                        intent.putExtra("code", 4);
                        startActivity(intent);
                        goAnim();
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SPUtils.getInstance().Clear("card");
                        Intent intent = new Intent(getActivity(), OpenNetworkInformationActivity.class);
                        intent.putExtra("code", 3);
                        startActivity(intent);
                        goAnim();
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Matching is exact and case-sensitive. Unknown strings are ignored, and a null string throws
     * NullPointerException in the switch.
     */
    @Subscribe
    public void eventMessage(String event) {
        switch (event) {
            case "SUCCESSS":
                logger.error("login has changed, refresh UI");
                if (handler!=null){
                    handler.sendEmptyMessage(1);
                }
                break;
            case "NO_SUCCESS":
                logger.error("NO_SUCCESS has changed, refresh UI");
                if (handler!=null){
                    // Order matters. Message 0 resets the label first because updateUI() leaves it
                    // untouched when loginName is null. Message 1 can then restore the phone if a
                    // login is still stored.
                    handler.sendEmptyMessage(0);
                    handler.sendEmptyMessage(1);
                }
                break;
            case "bind_success":
                logger.error("bind phone is success ");
                if (handler!=null){
                    handler.sendEmptyMessage(1);
                }
                break;
            case "update_bind_phone":
                logger.error(" update bind phone is success");
                if (handler!=null){
                    handler.sendEmptyMessage(1);
                }
                break;
            case MESSAGE:
                logger.error("get message is success ");
                loadMessage();
                break;
            case "CARD":
                logger.error("CARD has changed, refresh UI");
                if (handler!=null){
                    handler.sendEmptyMessage(1);
                }
                break;
        }
    }

    /**
     * Holds the fragment weakly. Messages that arrive after it has been collected are dropped, and
     * any what other than 0 or 1 is ignored.
     */
    private class MyHandler extends Handler {
        private final WeakReference<SetFragment> mFragmentReference;

        MyHandler(SetFragment fragment) {
            mFragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final SetFragment fragment = mFragmentReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    textLogin.setText("立即登录");
                    break;
                case 1:
                    updateUI();
                    break;
            }
        }
    }

    private void loadMessage() {
        // The stored count must be a decimal integer string such as "3", or Integer.valueOf throws
        // NumberFormatException. A missing value shows 0.
        String message_count = SPUtils.getInstance().getLocalString(MESSAGE,MESSAGE);
        if (message_count!=null){
            message.setMessageCount(Integer.valueOf(message_count));
        }else {
            message.setMessageCount(0);
        }
    }
    /**
     * The label changes only while logged in: it shows the phone, or a bind-phone prompt if none
     * is stored.
     */
    private void updateUI() {
        String phone = SPUtils.getInstance().getMobile();
        loginName = SPUtils.getInstance().getLoginName();
        SPUtils.getInstance().getLocalString(Config.CN, Config.USER_INFO);
        SPUtils.getInstance().getLocalString(Config.DORMITORY, Config.USER_INFO);
        SPUtils.getInstance().getLocalString(Config.DormNumber, Config.USER_INFO);
        SPUtils.getInstance().getLocalString(Config.CAMPUS, Config.USER_INFO);
        if (loginName!=null){
            if (phone != null) {
                logger.error(phone);
                textLogin.setText(phone);

            } else {
                textLogin.setText("请绑定手机号");
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (handler!=null){
            // A null token removes every pending message and posted Runnable, so none touch the
            // destroyed views.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
