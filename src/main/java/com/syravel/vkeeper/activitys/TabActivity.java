/*
 * Runs the main tabbed screen: a ViewPager of fragments linked to a TabLayout with custom tab
 * views, plus prompts driven by stored preferences and EventBus string messages. onCreate
 * registers for EventBus and a Wi-Fi broadcast receiver. It then builds the presenters in
 * initViews and the tabs in initEvents, and asks the presenters for update and alert info;
 * onDestroy undoes these registrations. Most decisions reread values other code stored through
 * SPUtils, such as the login token, the "card" and "news" flags and a pushed "messageUpdate" JSON
 * string, and each string event in eventMessage picks which of them to reread. The back key either
 * exits the process or moves the task to the background, based on stored VPN hosts and the VPN
 * service state.
 */
package com.syravel.vkeeper.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hjq.toast.ToastUtils;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.adapters.MyViewPagerAdapter;
import com.syravel.vkeeper.base.BaseUiView;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.base.SSVActivity;
import com.syravel.vkeeper.https.product.productInfo.GetProductByIdBiz;
import com.syravel.vkeeper.https.product.productInfo.IGetProductInfoByIdBiz;
import com.syravel.vkeeper.model.Message;
import com.syravel.vkeeper.model.ProductFeatures;
import com.syravel.vkeeper.others.keeplive.KeepliveService;
import com.syravel.vkeeper.presenter.news.NewsPresenter;
import com.syravel.vkeeper.presenter.update.UpdateInfoPresenter;
import com.syravel.vkeeper.receiver.WifiMonitor;
import com.syravel.vkeeper.utils.GsonUtil;
import com.syravel.vkeeper.utils.Rom;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.Selfutils;
import com.syravel.vkeeper.utils.Toast;
import com.syravel.vkeeper.utils.UmengEventUtils;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.ImageWebDialog;
import com.syravel.vkeeper.views.ProgressDialog;
import com.syravel.vkeeper.views.WebDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.strongswan.android.logic.VpnStateService;

/**
 * Implements BaseUiView because both presenters are constructed with this activity as their view,
 * so they can report back through showSuccess, hideLoading and showToast.
 */
public class TabActivity extends SSVActivity implements BaseUiView {
    private final Logger logger = LoggerFactory.getLogger(TabActivity.class);
    @BindView(R.id.pager_parent)
    ViewPager pager_parent;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    private MyViewPagerAdapter myViewPagerAdapter;
    private ProgressDialog progressDialog;
    /**
     * Time in milliseconds of the last back press that showed a prompt toast. It starts at 0, so
     * the first press always only shows the toast, because the current time minus 0 exceeds 2000.
     */
    private double exitTime;
    /**
     * Assigned only inside the card and phone dialog listeners, from the dialog that was clicked,
     * so that onDestroy can dismiss it if it is still showing.
     */
    private Dialog promptDialog;
    private WifiMonitor wifiMonitor;
    private UpdateInfoPresenter updateInfoPresenter;
    private NewsPresenter newsPresenter;
    /**
     * Badge TextView of a tab's custom view; initEvents reassigns it on every loop pass, and the
     * "message" case of eventMessage updates whichever view it holds.
     */
    private TextView bar_num_text;
    private GetProductByIdBiz getProductByIdBiz;
    /**
     * Login token, reread from storage by both checkCard and checkPhone before each use.
     */
    private String token;

    /**
     * These two flags hold 0 while no dialog of that kind is open and 1 while one is showing.
     */
    private Integer webAlertShown = 0;
    private Integer pidAlertShown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setStatusBarColor exists only from API 21, and it takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorToolbar));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        ButterKnife.bind(this);
        // Registration lets the @Subscribe method eventMessage receive String posts; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        wifiMonitor = new WifiMonitor();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // The receiver hears both Wi-Fi enable-state and network-state broadcasts and is
        // unregistered in onDestroy.
        registerReceiver(wifiMonitor, filter);
        // The progress dialog is created once and cannot be cancelled by the user; the instance
        // returned by createDialog replaces the first one. getProductById shows it, and its
        // callbacks, hideLoading and onDestroy dismiss it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog = progressDialog.createDialog();
            progressDialog.setCancelable(false);
        }
        if (Selfutils.isRooted()) {
            showToast("当前手机已经获取超级权限，请注意保护账号安全");
        }
        UmengEventUtils.getInstance().SetUmeng(this, "homepage");
        initViews();
        initEvents();
        // initViews creates updateInfoPresenter and newsPresenter, so it must run before these calls.
        updateInfoPresenter.getUpdateInfo();
        newsPresenter.getAlertInfo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return from the stopped state asks again for update info. If the presenter is
        // missing it is created first, with onCreate called before getUpdateInfo, as initViews
        // does.
        if (updateInfoPresenter != null) {
            updateInfoPresenter.getUpdateInfo();
        } else {
            updateInfoPresenter = new UpdateInfoPresenter(this, this);
            updateInfoPresenter.onCreate();
            updateInfoPresenter.getUpdateInfo();
        }
        // Runs only when notifications are off and the current toast is of the XToast class.
        // recreate() then destroys this instance and runs onCreate again, so the receiver and
        // EventBus registrations are undone and redone.
        if (!ToastUtils.isNotificationEnabled(this) && "XToast".equals(ToastUtils.getToast().getClass().getSimpleName())) {
            //第一步：清空原先拿到的toast对象
            ToastUtils.init(getApplication());
            //第二步：重新启动，即可重新调用ToastUtils.show()方法
            recreate();
        }
        logger.error("onRestart");
    }

    /**
     * Null checks make repeated calls create each presenter and the adapter only once; only the
     * update presenter gets an onCreate call.
     */
    protected void initViews() {
        if (updateInfoPresenter == null) {
            updateInfoPresenter = new UpdateInfoPresenter(this, this);
            updateInfoPresenter.onCreate();
        }
        if (newsPresenter == null) {
            newsPresenter = new NewsPresenter(this, this);
        }
        if (null == myViewPagerAdapter) {
            myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
            pager_parent.setAdapter(myViewPagerAdapter);
        }
    }

    protected void initEvents() {
        // Badge text stored under key "message"; a null value hides the badge.
        String messages = SPUtils.getInstance().getLocalString("message", "message");
        pager_parent.setCurrentItem(0);
        /*** 连接TabLayout*/
        tabLayout.setupWithViewPager(pager_parent);
        for (int i = 0; i < Config.TITLE.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);// 得到当前的标签位置
            /*** 每个标签View对象初始化，这里首先要获得当前要显示的icon、title和标签View*/
            View view = LayoutInflater.from(this).inflate(R.layout.tab_layout, null);
            bar_num_text = view.findViewById(R.id.bar_num_text);
            ImageView imageView = view.findViewById(R.id.image_view);
            TextView textView = view.findViewById(R.id.text_view);
            // Only the tab at index 1 can show the badge; every other tab hides it.
            if (i == 1) {
                if (messages != null) {
                    bar_num_text.setVisibility(View.VISIBLE);
                    bar_num_text.setText(messages);
                } else {
                    bar_num_text.setVisibility(View.GONE);
                }
            } else {
                bar_num_text.setVisibility(View.GONE);
            }
            textView.setText(Config.TITLE[i]);
            imageView.setImageResource(Config.IMAGE[i]);
            tab.setCustomView(view);
            // After setCurrentItem(0) the selected position is 0, so on each pass this marks tab
            // 0's custom view as selected, giving its drawables the selected state, and sets the
            // tab's own text.
            if (tabLayout.getSelectedTabPosition() == 0) {
                tabLayout.getTabAt(0).getCustomView().setSelected(true);// 设置标签的初始点击效果
                tab.setText(Config.TITLE[i]);
            }
        }
    }

    @Override
    public void connectSuccess() {
        super.connectSuccess();
        logger.error("connectSuccess");
        startService(new Intent(TabActivity.this, KeepliveService.class));
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // The dismissal is posted through the inherited handler instead of running on the caller's
        // thread, in the same way as getProductById's callbacks.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showError() {

    }

    @Override
    public void showSuccess() {
        // Reads the update info stored under the "update" file. A prompt follows only when all
        // three values exist and Config.DOWN_APK is 0, and the type must be numeric for
        // Integer.valueOf, for example "1" gives updateDownLoad(description, url, 1).
        String description = SPUtils.getInstance().getLocalString("description", "update");
        String type = SPUtils.getInstance().getLocalString("type1", "update");
        String download_url = SPUtils.getInstance().getLocalString("download_url", "update");
        if (description != null && type != null && download_url != null && Config.DOWN_APK == 0)
            updateDownLoad(description, download_url, Integer.valueOf(type));
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    /**
     * Receives every String posted on the default EventBus, on the posting thread by default;
     * strings not matched below do nothing.
     */
    @Subscribe
    public void eventMessage(String message) {
        switch (message) {
            case "bind_success":
                logger.error("bind phone is success ");
                break;
            case "WIFI_CHANGEING":
                logger.debug("get message_WIFI_CHANGEING");
                break;
            case "message":
                logger.error("get message is success ");
                // Rereads the stored badge text, so any code that changes it only needs to post
                // "message".
                String messages = SPUtils.getInstance().getLocalString("message", "message");
                if (messages != null) {
                    if (bar_num_text != null) {
                        bar_num_text.setVisibility(View.VISIBLE);
                        bar_num_text.setText(messages);
                    }
                } else {
                    if (bar_num_text != null) {
                        bar_num_text.setVisibility(View.GONE);
                    }
                }
                break;
            case "messageUpdate":
                logger.error("message is loadMessage");
                loadMessage();
                break;
            case "SUCCESSS":
                logger.debug("login has changed, refresh UI");
                setAlias();
                UmengEventUtils.getInstance().SetUmeng(this, "wenet_login");
                // Resets Config.order to 0 so that a later "NO_SUCCESS" event schedules the login
                // screen.
                Config.order = 0;
                // the login and registration presenters store the "card" and "news" flags before this event
                checkCard();
                break;
            case "on_success":
                pager_parent.setCurrentItem(0);
                break;
            // Logout clears the stored push alias, badge and notification values, then posts
            // "message" so the case above rereads the badge after the clear.
            case "NO_SUCCESS":
                UmengEventUtils.getInstance().SetUmeng(this, "log_out");
                SPUtils.getInstance().Clear(Config.JPUSH);
                SPUtils.getInstance().Clear("message");
                SPUtils.getInstance().Clear("notification");
                EventBus.getDefault().post("message");
                if (Config.order == 0) {
                    // After 1000 ms the login screen opens unless isClsRunning reports
                    // MallLoginActivity already running, so repeated logout events do not stack
                    // login screens.
                    handler.postDelayed(() -> {
                        boolean mallLogin = ValidateUtils.isClsRunning("com.syravel.vkeeper", "com.syravel.vkeeper.activitys.MallLoginActivity", TabActivity.this);
                        if (!mallLogin) {
                            startActivity(new Intent(TabActivity.this, MallLoginActivity.class));
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                        }
                    }, 1000);
                }
                // Whichever branch ran, Config.order returns to 0 after 5000 ms.
                handler.postDelayed(() -> Config.order = 0, 5000);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        String account = SPUtils.getInstance().getLoginName();
        String notification = SPUtils.getInstance().getLocalString("notification", "notification");
        // By operator precedence, a CMCC host counts only with a stored login name, while a CTCC
        // host alone is enough. Inside, the ROM check runs only while no "notification" value is
        // stored.
        if ((account != null && SPUtils.getInstance().getVpnHost("CMCC") != null) || (SPUtils.getInstance().getVpnHost("CTCC") != null)) {
            if (notification == null) {
                Rom.getInstances().checkVpnPhoneRom(this);
            }
            SPUtils.getInstance().setLocalString("con", "con", "con");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back ACTION_DOWN is consumed by returning true. With no stored VPN host it goes to
        // exitApp; with a host it goes to backGround when the VPN is CONNECTED and to exitApp
        // otherwise.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (SPUtils.getInstance().getVpnHost("CMCC") == null && SPUtils.getInstance().getVpnHost("CTCC") == null) {
                exitApp();
            } else {
                if (mService != null) {
                    VpnStateService.State state = mService.getState();
                    if (state != null) {
                        if (state == VpnStateService.State.CONNECTED) {
                            backGround();
                        } else {
                            exitApp();
                        }
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Two presses within 2000 ms end the process. For example, a press at 10000 with exitTime 0
     * shows the toast and sets exitTime to 10000; a press at 11500 (a gap of 1500) kills the
     * process, while a press at 12500 (a gap of 2500) shows the toast again.
     */
    private void exitApp() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.show(this, "再点一次退出", 1, 1);
            exitTime = System.currentTimeMillis();
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Uses the same two-press timing and shares exitTime with exitApp; moveTaskToBack(false) moves
     * the task only when this activity is the root of its task.
     */
    private void backGround() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.show(this, "再点一次后台运行", 1, 1);
            exitTime = System.currentTimeMillis();
        } else {
            Toast.show(this, Config.WENET + "后台运行", 1, 1);
            moveTaskToBack(false);
        }

    }

    /**
     * Acts only when a token is stored. With the "card" flag set, the four identity fields must
     * all be present to move on to the phone check and clear the flag; otherwise the verification
     * dialog shows. Without the flag it goes straight to the phone check.
     */
    private void checkCard() {
        token = SPUtils.getInstance().getLocalString(Config.LOCAL_TOKEN, Config.LOCAL_FILE_USER);
        String news = SPUtils.getInstance().getLocalString("news", "news");
        String title = SPUtils.getInstance().getLocalString("title", "news");
        String ou = SPUtils.getInstance().getLocalString(Config.OU, Config.USER_INFO);
        String cn = SPUtils.getInstance().getLocalString(Config.CN, Config.USER_INFO);
        String dormitory = SPUtils.getInstance().getLocalString(Config.DORMITORY, Config.USER_INFO);
        String dormNumber = SPUtils.getInstance().getLocalString(Config.DormNumber, Config.USER_INFO);
        String campus = SPUtils.getInstance().getLocalString(Config.CAMPUS, Config.USER_INFO);
        if (token != null) {
            if (SPUtils.getInstance().getLocalString("card", "card") != null) {
                if (cn != null && campus != null && dormNumber != null && dormitory != null) {
                    checkPhone();
                    SPUtils.getInstance().Clear("card");
                } else {
                    cardInfoAlert();
                }
            } else {
                checkPhone();
            }
            // The news alert needs ou, the "news" flag and a non-empty title. "news" is cleared
            // before the dialog shows, so the same login event cannot show it twice.
            if (ou != null && news != null) {
                if (title != null && !title.isEmpty()) {
                    logger.error("register alert show");
                    UmengEventUtils.getInstance().SetUmeng(this, "newly_register");
                    SPUtils.getInstance().Clear("news");
                    alert(title);
                }
            }
        }
    }

    /**
     * Prompts for a phone binding only when a token is stored and no mobile number is.
     */
    private void checkPhone() {
        token = SPUtils.getInstance().getLocalString(Config.LOCAL_TOKEN, Config.LOCAL_FILE_USER);
        String phone = SPUtils.getInstance().getMobile();
        if (token != null) {
            if (phone == null) {
                bindPhoneAlert();
            }
        }
    }

    private void cardInfoAlert() {
        // Skipped while the activity is finishing, because a dialog window cannot be attached to
        // an activity that is going away.
        if (!this.isFinishing()) {
            new CommomDialog(this, R.style.dialogs, "为保证入网安全，请进行实名认证！", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    promptDialog = dialog;
                    // Confirm opens OpenNetworkInformationActivity with code 4. Cancel logs out,
                    // but only if a login name is stored.
                    if (confirm) {
                        Intent intent = new Intent(TabActivity.this, OpenNetworkInformationActivity.class);
                        intent.putExtra("code", 4);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        promptDialog.dismiss();
                    } else {
                        promptDialog.dismiss();
                        String loginName = SPUtils.getInstance().getLoginName();
                        if (loginName != null) {
                            LoginOuts();
                        }
                    }
                }
            }).setTitle("当前账号未实名认证").setTextCenter(true).setTitleColor(false).setPositiveButton("去认证").setNegativeButton("退出登录").show();
        }

    }

    private void bindPhoneAlert() {
        if (!this.isFinishing()) {
            new CommomDialog(this, R.style.dialogs, "未绑定手机号码，请绑定", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    promptDialog = dialog;
                    if (confirm) {
                        startActivity(new Intent(TabActivity.this, BindPhoneActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                        promptDialog.dismiss();
                    } else {
                        // Unlike the card dialog, cancel here calls LoginOuts without checking for
                        // a login name.
                        promptDialog.dismiss();
                        LoginOuts();
                    }
                }
            }).setTitle("当前账号未绑定手机号码").setTextCenter(true).setTitleColor(false).setPositiveButton("去绑定").setNegativeButton("退出登录").show();
        }
    }

    /**
     * Both buttons clear "news" and dismiss; only confirm opens MyOrderActivity.
     */
    private void alert(String title) {
        if (!this.isFinishing()) {
            new WebDialog(this, R.style.dialogs, title, new WebDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        Intent intent = new Intent(TabActivity.this, MyOrderActivity.class);
                        startActivity(intent);
                        SPUtils.getInstance().Clear("news");
                        dialog.dismiss();
                    } else {
                        SPUtils.getInstance().Clear("news");
                        dialog.dismiss();
                    }
                }
            }).show();
        }
    }

    private void loadMessage() {
        String message = SPUtils.getInstance().getLocalString("messageUpdate", "messageUpdate");
        // Plain substring checks run before Gson parsing. All six fragments must appear somewhere
        // in the string, which screens out text that is plainly not the expected JSON but does not
        // validate it.
        if (message != null && message.contains("{") && message.contains("}") && message.contains("image_url") && message.contains("web_url") && message.contains("pid") && message.contains("title")) {
            Message pushMessage = GsonUtil.GsonToBean(message, Message.class);
            // The two checks are independent, so a message with both web_url and pid shows two
            // dialogs.
            if (pushMessage.getWeb_url() != null && !"".equals(pushMessage.getWeb_url())) {
                webAlert(pushMessage.getImage_url(), pushMessage.getWeb_url(), pushMessage.getTitle());
            }
            if (pushMessage.getPid() != null && !"".equals(pushMessage.getPid())) {
                pidAlert(pushMessage.getImage_url(), pushMessage.getPid(), pushMessage.getTitle());
            }
        }

    }

    private void webAlert(String image_url, String web_url, String message) {
        if (!this.isFinishing()) {
            // webAlertShown is set to 1 once the dialog is shown and reset to 0 only in the button
            // listener. It blocks a second web prompt until a button is clicked.
            if (webAlertShown == 0) {
                new ImageWebDialog(this, R.style.dialogs, image_url, message, new ImageWebDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        webAlertShown = 0;
                        if (confirm) {
                            if (web_url != null && !"".equals(web_url)) {
                                // "messageUpdate" is cleared only when a URL is opened, so after a
                                // cancel the prompt shows again on the next "messageUpdate" event.
                                SPUtils.getInstance().Clear("messageUpdate");
                                Intent intent = new Intent(TabActivity.this, WebViewActivity.class);
                                intent.putExtra("url", web_url);
                                intent.putExtra("code", 1);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                            } else {
                                dialog.dismiss();
                            }
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).show();
                webAlertShown = 1;
            }
        }
    }

    private void pidAlert(String imageUrl, String pid, String message) {
        if (!this.isFinishing()) {
            // pidAlertShown guards the product prompt the same way webAlertShown guards the web prompt.
            if (pidAlertShown == 0) {
                new ImageWebDialog(this, R.style.dialogs, imageUrl, message, new ImageWebDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        pidAlertShown = 0;
                        if (confirm) {
                            // A logged-in user fetches the product; otherwise a toast shows and
                            // the login screen opens. "messageUpdate" stays stored until the
                            // product load succeeds.
                            if (pid != null && !"".equals(pid)) {
                                String loginName = SPUtils.getInstance().getLoginName();
                                if (loginName != null) {
                                    getProductById(pid);
                                } else {
                                    showToast("当前账号未登录");
                                    Intent intent = new Intent(TabActivity.this, MallLoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                                }
                            } else {
                                dialog.dismiss();
                            }
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).show();
                pidAlertShown = 1;
            }
        }
    }

    /**
     * Shows the progress dialog and creates the request object on first use. On success it clears
     * "messageUpdate", dismisses the dialog and opens BroadbandDetailsActivity; on error it
     * dismisses the dialog and shows a retry toast. Both callbacks post their work through the
     * handler.
     */
    public void getProductById(String productId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
        if (getProductByIdBiz == null) {
            getProductByIdBiz = new GetProductByIdBiz();
        }
        getProductByIdBiz.getProductInfoById(productId, new IGetProductInfoByIdBiz.ProductListener() {
            @Override
            public void onSuccess(ProductFeatures productFeatures) {
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SPUtils.getInstance().Clear("messageUpdate");
                            progressDialog.dismiss();
                            Intent intent = new Intent(TabActivity.this, BroadbandDetailsActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        showShortToast("加载失败，请重试");
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        // When either VPN host is stored, the inherited disconn() runs as the screen is destroyed.
        if (((SPUtils.getInstance().getVpnHost("CMCC") != null) || (SPUtils.getInstance().getVpnHost("CTCC") != null))) {
            disconn();
        }
        // Pairs with registerReceiver in onCreate, which always sets wifiMonitor.
        if (wifiMonitor != null) {
            unregisterReceiver(wifiMonitor);
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        if (updateInfoPresenter != null) {
            updateInfoPresenter.onDestroy();
        }
        if (newsPresenter != null) {
            newsPresenter.onDestroy();
        }
        myViewPagerAdapter = null;
    }


}
