/*
 * Runs the dial screen of a VPN login flow. It shows the register, connect and disconnect
 * controls, keeps an operator choice ("CMCC" or "CTCC") and starts or stops the tunnel through the
 * hosting TabActivity. Clicks, EventBus string events and lifecycle callbacks are mostly turned
 * into numbered MyHandler messages, which call ToConnect, dis, onConnected, onDisconnected or
 * loadUi on the handler's thread. State is shared through SPUtils entries (login name, stored VPN
 * hosts, credentials) and the static MyApplication.Operator. After a connect, a one-second
 * runnable refreshes an elapsed-time label until stopTiming or onDestroyView removes it.
 */
package com.syravel.vkeeper.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.activitys.MallLoginActivity;
import com.syravel.vkeeper.activitys.NetClosedActivity;
import com.syravel.vkeeper.activitys.RegisterActivity;
import com.syravel.vkeeper.activitys.TabActivity;
import com.syravel.vkeeper.activitys.VpnDialActivity;
import com.syravel.vkeeper.adapters.MainAdapter;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.Rom;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CircleImageView;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.ProgressDialog;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.strongswan.android.logic.VpnStateService;

public class LoginFragment extends MyFragment  implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    LinearLayout netClosed;
    TextView register;
    TextView login;
    CircleImageView connection;
    CircleImageView img_disconnection;
    RecyclerView recyclerView;
    TextView timer;

    RadioButton cmcc_radio_button;
    RadioButton ctcc_radio_button;

    private ProgressDialog progressDialog;
    /**
     * Copy of the stored login name, read again from SPUtils before each decision; null means no
     * user is logged in, which sends connect clicks to the login or dial screens instead of
     * dialling.
     */
    private String loginName;

    /**
     * Created in onCreateView before initViews, because loadUi and the other UI helpers post to
     * it; it binds to the thread that creates it.
     */
    private MyHandler handler;

    private long exitTime;
    private long time = 15000;
    /**
     * VPN start time from TabActivity, compared with System.currentTimeMillis(), so it is in
     * milliseconds; the elapsed label counts from it.
     */
    private long savedStartTime;
    // Count timing
    private long displayTime = 0;
    private MainAdapter mainAdapter;

    /**
     * Host activity cast from getActivity(). It owns the VPN service (mService), its state and the
     * conn/disconnectVPN/getVPN calls that this fragment delegates to.
     */
    private TabActivity tabActivity;

    private int speed = 30;
    private RelativeLayout.LayoutParams lp1;
    private int small_high = 200;
    private RelativeLayout.LayoutParams lp;
    private RelativeLayout.LayoutParams linearParams;
    private int phone_high;

    /**
     * Message codes: 0 starts a dial (ToConnect), 1 disconnects (dis), 3 shows the connected
     * state, 4 reloads the login controls, 5 shows the disconnected state. Any other code, such as
     * 7, falls to default and does nothing.
     */
    private class MyHandler extends Handler {

        private final WeakReference<LoginFragment> mFragmentReference;

        MyHandler(LoginFragment reference) {
            mFragmentReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message is dropped once the weak reference no longer yields a fragment; otherwise
            // the call goes to the enclosing instance.
            MyFragment fragment = mFragmentReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    LoginFragment.this.ToConnect();
                    break;
                case 1:
                    dis();
                    break;
                case 3:
                    LoginFragment.this.onConnected();
                    break;
                case 4:
                    loadUi();
                    break;
                case 5:
                    LoginFragment.this.onDisconnected();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Re-posts itself every 1000 ms, so the label keeps ticking until stopTiming() or
     * removeCallbacksAndMessages removes the pending post.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LoginFragment.this.refreshTime();
            handler.postDelayed(this, 1000);
        }
    };

    public LoginFragment() {
    }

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        logger.error("into LoginFragment onCreateView");
        // Order matters here: views are bound before LoadRecycler and initViews touch them, and
        // the handler exists before initViews calls loadUi, which posts to it. Registering with
        // EventBus pairs with the unregister in onDestroyView; EventBus rejects a second register
        // of the same subscriber.
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this,view);
        EventBus.getDefault().register(this);
        handler = new MyHandler(this);
        LoadRecycler();
        initViews();
        initEvents();
        return view;
    }

    private void initViews() {
        // The progress dialog is built once and only when an activity is attached. If none is
        // attached it stays null, and showLoading then does nothing.
        if (progressDialog == null
                && getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog = progressDialog.createDialog();
            progressDialog.setCancelable(false);
        }
        tabActivity = (TabActivity) getActivity();
        // A non-null stored "ctcc" value selects operator 1 and checks the CTCC button; otherwise
        // operator 0 and CMCC. setChecked does not fire onClick, so this does not pass through the
        // click handler.
        if(SPUtils.getInstance().getLocalString("ctcc","ctcc")!=null){
            MyApplication.Operator = 1;
            cmcc_radio_button.setChecked(false);
            ctcc_radio_button.setChecked(true);
        }else{
            MyApplication.Operator = 0;
            cmcc_radio_button.setChecked(true);
            ctcc_radio_button.setChecked(false);
        }
        cmcc_radio_button.setTextColor(getResources().getColor(R.color.black));
        ctcc_radio_button.setTextColor(getResources().getColor(R.color.black));
        loadUi();
    }

    private void initEvents() {
        // The operator buttons use click listeners, not the checked-change listener, so
        // MyApplication.Operator changes only on a user tap or in initViews.
        netClosed.setOnClickListener(this);
        register.setOnClickListener(this);
        login.setOnClickListener(this);
        img_disconnection.setOnClickListener(this);
        connection.setOnClickListener(this);
        cmcc_radio_button.setOnClickListener(this);
        ctcc_radio_button.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Read on every click so the connection branch below sees the current login state.
        loginName = SPUtils.getInstance().getLocalString(
                Config.LOCAL_FILE_USER_NAME,Config.LOCAL_FILE_USER);
        switch (v.getId()) {
            case R.id.img_disconnection:
                // 断开按钮
              handler.sendEmptyMessage(1);
                break;
            case R.id.register:
                // The navigation runs only when isClickAllowed() returns true.
                if(ValidateUtils.getInstance().isClickAllowed()) {
                    // goAnim runs after startActivity, so the transition applies to the activity
                    // just launched.
                    startActivity(new Intent(getActivity(), MallLoginActivity.class));
                    goAnim();
                }
                break;
            case R.id.netClosed_fra:
                if(ValidateUtils.getInstance().isClickAllowed()) {
                    startActivity(new Intent(getActivity(), NetClosedActivity.class));
                    goAnim();
                }
                break;
            case R.id.cmcc_button:
                // Only the global operator value changes here; nothing is written to SPUtils, so
                // the next initViews sets it again from the stored "ctcc" value.
                MyApplication.Operator = 0;
                break;
            case R.id.ctcc_button:
                MyApplication.Operator = 1;
                break;
            case R.id.login:
                if(ValidateUtils.getInstance().isClickAllowed()) {
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                    goAnim();
                }
                break;
            case R.id.connection:
                // 如果name 不为空 显示拨号
              if(loginName!=null){
                  // With a logged-in user, dialling is routed through message 0 so ToConnect runs
                  // on the handler's thread after this click returns.
                  handler.sendEmptyMessage(0);
              }else{
                  // Without a login name, fixed host, IP and port entries are stored under both
                  // the "CMCC" and "CTCC" keys before the dial activity opens. This makes
                  // getVpnHost non-null for both keys afterwards.
                  SPUtils.getInstance().setLocalString(Config.VPNHOST, "dial-a.example", "CMCC");
                  SPUtils.getInstance().setLocalString(Config.VPNIP, "dial-a.example", "CMCC");
                  SPUtils.getInstance().setLocalString(Config.VPNPORT, "dial-a.example", "CMCC");
                  SPUtils.getInstance().setLocalString(Config.VPNHOST, "dial-b.example", "CTCC");
                  SPUtils.getInstance().setLocalString(Config.VPNIP, "dial-b.example", "CTCC");
                  SPUtils.getInstance().setLocalString(Config.VPNPORT, "dial-b.example", "CTCC");
                  Intent i = new Intent(getActivity(), VpnDialActivity.class);
                  startActivity(i);
                  goAnim();
              }
                break;
            default:
                break;
        }
    }

    private void downLine(){
        // Does nothing unless at least one operator host is stored. A CONNECTED service is torn
        // down through the activity; any other state, or no service at all, goes to down().
        UmengEventUtils.getInstance().SetUmeng(getActivity(), "force_off_line");
        if (SPUtils.getInstance().getVpnHost("CMCC") != null || SPUtils.getInstance().getVpnHost("CTCC") != null) {
            if (tabActivity.mService != null) {
                VpnStateService.State state = this.tabActivity.mService.getState();
                if (state != null && state == VpnStateService.State.CONNECTED) {
                    // 然后调用mService里面的断开方法
                    tabActivity.disconnectVPN();
                }else{
                    LoginFragment.this.down();
                }
            }else{
                LoginFragment.this.down();
            }
        }
    }

    private void ToConnect(){
        // Re-read here because a queued message 0 can run after the login state has changed.
        loginName = SPUtils.getInstance().getLocalString(
                Config.LOCAL_FILE_USER_NAME,Config.LOCAL_FILE_USER);
        // 如果name 不为空 显示拨号
        if (loginName != null) {
            // 首先判断wifi的状态
            // Dialling needs Wi-Fi; otherwise the user is only offered the Wi-Fi settings.
            if (NetUtils.getInstance().isWifi(getActivity())) {
                // The loading dialog stays up until onConnected or onDisconnected (message 3 or 5)
                // dismisses it. Each early exit below therefore sends message 5 first.
                showLoading();
                UmengEventUtils.getInstance().SetUmeng(getActivity(), "network");
                // Stored VPN credentials. For operator 1 the user name gets the "@CTCC" suffix,
                // e.g. "alice" is dialled as "alice@CTCC"; the CMCC dial uses the name unchanged.
                String userName = SPUtils.getInstance().getLocalString(
                        Config.USER_NAME, Config.VPN);
                String userPwd = SPUtils.getInstance().getLocalString(Config.USER_PWD,
                        Config.VPN);
                // With no host stored for either operator, the UI is reset and the user is asked
                // to fetch a new configuration instead of dialling.
                if (SPUtils.getInstance().getVpnHost("CMCC") == null
                        && SPUtils.getInstance().getVpnHost("CTCC") == null) {
                    logger.info("i am from no getVpnHost");
                    handler.sendEmptyMessage(5);
                    vpnHost();
                } else {
                    // Operator 1 needs a stored CTCC host. Without one, the school-not-supported
                    // prompt is shown and no dial happens.
                    if (MyApplication.Operator == 1) {
                        if (SPUtils.getInstance().getVpnHost("CTCC") != null) {
                            logger.error("it is vpn connection"
                                    + SPUtils.getInstance().getVpnHost("CTCC"));
                            userName = userName + "@CTCC";
                        } else {
                            handler.sendEmptyMessage(5);
                            checkIsCucc();
                            return;
                        }
                    } else if (SPUtils.getInstance().getVpnHost("CMCC") != null) {
                        // Only a CMCC dial needs the CMCC host; without one it stops below with
                        // the CMCC prompt.
                        logger.error("it is vpn connection"
                                + SPUtils.getInstance().getVpnHost("CMCC"));
                    } else {
                        handler.sendEmptyMessage(5);
                        checkIsCmcc();
                        return;
                    }
                    // Reset before conn so that handlers of the later result see this fragment as
                    // the source of the dial.
                    MyApplication.login_from_where_state = 0;
                    if (MyApplication.Operator == 1) {
                        // The operator key passed to conn matches the host that was checked above.
                        tabActivity.conn(userName, userPwd,
                                "CTCC");
                    } else {
                        tabActivity.conn(userName, userPwd,
                                "CMCC");
                    }
                }
            } else {
                alertShow();
            }
        } else {
            // No login name: open the login screen with the slide transition, guarded because the
            // activity may already be gone.
            Intent i = new Intent(getActivity(), MallLoginActivity.class);
            startActivity(i);
            if (getActivity() != null) {
                getActivity().overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_right);
            }
        }
    }

    private void alertShow() {
        // Skipped when the fragment is detached, because the dialog needs the attached activity as
        // its context.
        if(isAdded()) {
            new CommomDialog(getActivity(), R.style.dialogs,
                    "Wi-Fi未连接，请连接正确的Wi-Fi再进行拨号", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // Confirm opens the system Wi-Fi settings via the standard
                                // settings action; both buttons then close the dialog.
                                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                                LoginFragment.this.startActivity(intent);//直接进入手机中的wifi网络设置界
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("是否前往设置连接Wi-Fi?").setTitleColor(false).setPositiveButton("前往设置")
                    .setNegativeButton("取消").show();
        }
    }


    private void dis() {
        // Disconnects only when a host for either operator is stored, and marks the "dis" key
        // afterwards. Exceptions from the activity call are caught and printed, so the UI is not
        // reset here; that happens when a later "logout_succes" or "error" event sends message 5.
        if (SPUtils.getInstance().getVpnHost("CMCC") != null
                || SPUtils.getInstance().getVpnHost("CTCC") != null) {
            try {
                tabActivity.disconnectVPN();
                SPUtils.getInstance().setLocalString("dis", "dis", "dis");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    @Subscribe
    public void eventMessage(String action) {
        switch (action) {
            case "WIFI_OFF":
                logger.error("is normal vpn WifiMonitor.WIFI_OFF");
                // On Wi-Fi loss, a CONNECTED tunnel is dropped only when some operator host is
                // stored. Any pending loading dialog is dismissed either way.
                if (SPUtils.getInstance().getVpnHost("CMCC") != null
                        || SPUtils.getInstance().getVpnHost("CTCC") != null) {
                    if (tabActivity.mService != null) {
                        VpnStateService.State state = this.tabActivity.mService.getState();
                        if (state != null && state == VpnStateService.State.CONNECTED) {
                            logger.error("                 tabActivity.disconnectVPN();");
                            // 然后调用mService里面的断开方法
                            tabActivity.disconnectVPN();
                        }
                    }
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                wifiDis();
                break;
            case "WIFI_CHANGE":
                // wifi换啦
                loadUi();
                break;
            case "IS_NETWORK":
                // Network is back, so the closed-network banner is hidden. On the Samsung ROM
                // check the login controls are reloaded only once the activity reports Wi-Fi
                // connected.
                netClosed.setVisibility(View.GONE);

                if (Rom.getInstances().isSamSung()) {
                    if (tabActivity.checkWifiIsConected()) {
                        loadUi();
                    }
                }

                break;
            case "NO_SUCCESS":
                // 登出
                logger.info("i am from  exit");
                // Logout path: stored message info is cleared, a live tunnel is disconnected, the
                // disconnected UI is shown and register becomes visible again.
                SPUtils.getInstance().Clear(Config.MESSAGEINFO);
                logger.debug("NO_SUCCESS has changed, refresh UI");
                if (tabActivity.mService != null) {
                    VpnStateService.State state = this.tabActivity.mService.getState();
                    if (state != null && state == VpnStateService.State.CONNECTED) {
                        // 然后调用mService里面的断开方法
                        tabActivity.disconnectVPN();
                    }
                }
                handler.sendEmptyMessage(5);
                exit();
                break;
            case "SUCCESSS":
                // 登录
                loadUi();
                break;
            case "on_success":
                // 拨号成功
                handler.sendEmptyMessage(3);
                break;
            case "down_line":
                downLine();
                break;
            case "dis_con":
                // 断开连接
                handler.sendEmptyMessage(1);
                break;
            case "logout_succes":
                // 登出
                logger.info("i am from  vpn dis_success");
                handler.sendEmptyMessage(5);
                // After a completed logout, message 0 re-dials at once, but only when a token is
                // still stored and MyApplication.checkState is 1.
                if (SPUtils.getInstance().getToken() != null && MyApplication.checkState == 1) {
                    handler.sendEmptyMessage(0);
                }
                break;
            case "error":
                // 如果报错的话
                logger.info("i am from  vpn ERROR");
                handler.sendEmptyMessage(5);
                break;
            default:
                break;
        }
    }

    /**
     * 提示该学校不支持电信拨号
     */
    private void checkIsCucc(){
        if(isAdded()) {
            // The school name comes from stored user info and is inserted between the brackets of
            // the message; both buttons only dismiss the dialog.
            String name = SPUtils.getInstance().getLocalString(Config.SCHOONAME, Config.USER_INFO);
            new CommomDialog(getActivity(), R.style.dialogs,
                    "很抱歉【" + name + "】不支持电信拨号", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            }).setTitle("拨号失败").setTitleColor(false).setPositiveButton("我知道了")
                    .setNegativeButton("取消").show();
        }
    }
    /**
     * 提示该学校不支持移动拨号
     */
    private void checkIsCmcc() {
        if(isAdded()) {
            // Same dialog as checkIsCucc, with a CMCC-specific message.
            String name = SPUtils.getInstance().getLocalString(Config.SCHOONAME, Config.USER_INFO);
            new CommomDialog(getActivity(), R.style.dialogs,
                    "很抱歉【" + name + "】不支持移动拨号", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            }).setTitle("拨号失败").setTitleColor(false).setPositiveButton("我知道了")
                    .setNegativeButton("取消").show();
        }
    }
    /**
     * 未找到服务器地址时提示更新上网配置
     */
    private void vpnHost() {
        if(isAdded()) {
            new CommomDialog(getActivity(), R.style.dialogs,
                    "未探测到有效的服务器地址请更新网络配置", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        // Confirm asks the activity to fetch the VPN configuration for the stored
                        // OU value. Cancel just closes the dialog.
                        String ou = SPUtils.getInstance().getLocalString(Config.OU, Config.USER_INFO);
                        tabActivity.getVPN(ou);
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            }).setTitle("更新上网配置").setTitleColor(false).setPositiveButton("立即更新")
                    .setNegativeButton("取消").show();
        }
    }
    private void onDisconnected() {
        // Both branches restore the connect button, hide the timer and stop ticking. Only a
        // logged-in user also has the "dis", "con", "portal" and state keys cleared, and a Wi-Fi
        // check follows.
        loginName = SPUtils.getInstance().getLocalString(
                Config.LOCAL_FILE_USER_NAME,Config.LOCAL_FILE_USER);
        if (loginName != null) {
            logger.info("is disconnect");
            SPUtils.getInstance().Clear("dis");
            SPUtils.getInstance().Clear("con");
            SPUtils.getInstance().Clear("portal");
            SPUtils.getInstance().Clear(Config.STATE);
            connection.setVisibility(View.VISIBLE);
            img_disconnection.setVisibility(View.GONE);
            connection.setVisibility(View.VISIBLE);
            img_disconnection.setVisibility(View.GONE);
            // 关掉计时
            displayTime = 0;
            stopTiming();
            timer.setVisibility(View.GONE);
            handler.sendEmptyMessage(7);
            if (!NetUtils.getInstance().isWifi(getActivity())) {
                wifiDis();
            }
        } else {
            connection.setVisibility(View.VISIBLE);
            img_disconnection.setVisibility(View.GONE);
            // 关掉计时
            displayTime = 0;
            stopTiming();
            timer.setVisibility(View.GONE);
            handler.sendEmptyMessage(7);
        }

        // This is the common exit for failed and aborted dials, so it closes the loading dialog
        // opened by showLoading. It also re-enables the operator buttons that onConnected
        // disabled.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        cmcc_radio_button.setEnabled(true);
        ctcc_radio_button.setEnabled(true);
    }
    private void onConnected() {
        // Reached from "on_success" and also from onResume whenever the service reports CONNECTED,
        // so the connected view and timer are rebuilt after returning to the page.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        loginName = SPUtils.getInstance().getLocalString(
                Config.LOCAL_FILE_USER_NAME,Config.LOCAL_FILE_USER);
        connection.setVisibility(View.GONE);
        img_disconnection.setVisibility(View.VISIBLE);
        // The operator cannot be switched while connected; onDisconnected() enables it again.
        cmcc_radio_button.setEnabled(false);
        ctcc_radio_button.setEnabled(false);
        // 开始计时
        timer.setVisibility(View.VISIBLE);
        // Counting from the activity's start time, not from now, means a resumed page shows the
        // true connection length.
        savedStartTime = tabActivity.getVpnstarttime();
        displayTime = 0;
        refreshTime();
        handler.postDelayed(runnable, 1000);
    }

    private void refreshTime() {
        // Elapsed whole seconds. The label changes only when they pass the shown value by at least
        // one; e.g. a start 10,000 ms ago with displayTime 0 gives time 10, so the label becomes
        // 00:00:10. With 0 elapsed the text is left as it was.
        long time = (System.currentTimeMillis() - savedStartTime) / 1000;
        if (time - displayTime >= 1) {
            displayTime = time;
            timer.setText(timeToString(displayTime));
        }
    }

    private String timeToString(long time) {
        // Splits seconds into hours, minutes and seconds; e.g. 3725 gives hh 1, mm 125/60 = 2, ss
        // 5, that is "01:02:05". %02d is a minimum width, so 100 hours or more prints three
        // digits.
        long hh = time / 3600;
        long mm = (time % 3600) / 60;
        long ss = time % 60;
        return String.format(Locale.CHINA, "%02d", hh) + ":"
                + String.format(Locale.CHINA, "%02d", mm) + ":"
                + String.format(Locale.CHINA, "%02d", ss);
    }

    public void stopTiming() {
        logger.debug("STOP timing.");
        // Removes only the pending timer runnable; queued handler messages are kept.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only while visible, since setUserVisibleHint calls this directly. The analytics
        // resume call sits inside the same check, so hidden pages are not counted.
        if (getUserVisibleHint()){
        if (SPUtils.getInstance().getVpnHost("CMCC") != null
            || SPUtils.getInstance().getVpnHost("CTCC") != null) {
            // tabActivity and handler can still be null when a resume comes before onCreateView,
            // hence the guards.
            if (tabActivity!=null&&tabActivity.mService != null) {
                VpnStateService.State state = this.tabActivity.mService.getState();
                if (state != null && state == VpnStateService.State.CONNECTED) {
                    if(handler!=null) {
                        handler.sendEmptyMessage(3);
                    }
                }
            }
        }
        MobclickAgent.onResume(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike onResume, this always reports the pause, visible or not.
        MobclickAgent.onPause(getActivity());
    }

    private void loadUi(){
        // Posted so the change runs on the handler's thread after the current work. Connect stays
        // visible in both branches; only the register entry is toggled by login state.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loginName = SPUtils.getInstance().getLocalString(
                        Config.LOCAL_FILE_USER_NAME,Config.LOCAL_FILE_USER);
                if (loginName != null) {
                    register.setVisibility(View.GONE);
                    connection.setVisibility(View.VISIBLE);
                } else {
                    register.setVisibility(View.VISIBLE);
                    connection.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    private void exit(){
        // Logout view: register is shown again alongside the connect button.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 登出后显示相应的内容
                register.setVisibility(View.VISIBLE);
                connection.setVisibility(View.VISIBLE);

            }
        });
    }
    private void wifiCon(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only refreshes the cached login name; no view changes here.
                loginName = SPUtils.getInstance().getLocalString(
                        Config.LOCAL_FILE_USER_NAME,Config.LOCAL_FILE_USER);
            }
        });
    }

    private void wifiDis(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only refreshes the cached login name; onDisconnected and the Wi-Fi-off event
                // call it.
                loginName = SPUtils.getInstance().getLocalString(
                        Config.LOCAL_FILE_USER_NAME,Config.LOCAL_FILE_USER);
            }
        });
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        compoundButton.getId();
    }


    private void LoadRecycler(){
        // A four-column grid that never scrolls vertically. Nested scrolling is turned off below,
        // so the grid scrolls with the surrounding layout.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4){
            @Override
            public boolean canScrollVertically() {
                return false;//禁止滑动
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is kept on the fragment and reused when the view is rebuilt; only a fresh
        // fragment creates a new one.
        if(mainAdapter==null) {
            mainAdapter = new MainAdapter(getActivity());
        }
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mainAdapter);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to the activity window, so it is closed with the view.
        if(progressDialog!=null&&progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(handler!=null) {
            // Clears the timer runnable and every queued message, so nothing runs against the
            // released views.
            handler.removeCallbacksAndMessages(null);
        }
        // The VPN outlives a view that is only rebuilt (paging, configuration change) and is
        // disconnected only when the activity itself goes.
        if (tabActivity.isFinishing()) {
            tabActivity.disconnectVPN();
        }
        // Matches the register in onCreateView. Without it, the next onCreateView on this instance
        // would register twice.
        EventBus.getDefault().unregister(this);

    }

    private void showLoading(){
        // Null when initViews had no activity; an already showing dialog is left as is.
        if(progressDialog!=null&&!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
