/*
 * Serves as the base activity for the VPN screens: it reacts to the strongSwan parent's dial
 * callbacks by storing state, sending Umeng events and posting EventBus strings. Failed dials are
 * mapped to a title and message that are stored, and the message is shown in a dialog when
 * MyApplication.login_from_where_state is 0 and no error dialog is already open. Push tags and the
 * alias are queued as messages on mHandler and passed to JPushInterface. On a timeout code the two
 * callbacks send the same request again after 60 seconds. An update offer passes through the
 * unknown-sources permission check on Android O and later before AutoInstaller downloads the
 * package, and helper methods record the connected WiFi, the VPN start time and a forced logout.
 */
package com.syravel.vkeeper.base;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.graphics.ColorUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.activitys.MallLoginActivity;
import com.syravel.vkeeper.activitys.VpnHelpActivity;
import com.syravel.vkeeper.https.user.CallBiz;
import com.syravel.vkeeper.https.user.ICallBiz;
import com.syravel.vkeeper.https.user.exitLogin.ILoginOut;
import com.syravel.vkeeper.https.user.exitLogin.LoginOutBiz;
import com.syravel.vkeeper.utils.AutoInstaller;
import com.syravel.vkeeper.utils.DownloadUtils;
import com.syravel.vkeeper.utils.NetUtils;
import com.syravel.vkeeper.utils.Rom;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.Toast;
import com.syravel.vkeeper.utils.ValidateUtils;
import com.syravel.vkeeper.views.CommomDialog;
import com.syravel.vkeeper.views.ProgressDialog;
import com.syravel.vkeeper.views.UpdateCommomDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VPN 相关界面的父类：处理拨号结果、推送标签与别名、版本更新安装以及 WiFi 记录。
 */
public class SSVActivity extends org.strongswan.android.SSVActivity {
    private static final String TAG = "SSVActivity";
    private final static Logger logger = LoggerFactory.getLogger(SSVActivity.class);


    /**
     * Static, so it is shared by every instance of this activity and its subclasses; onPause,
     * onStop and onDestroy each clear all of its queued work, which drops pending toasts and
     * dialog posts from any instance.
     */
    protected static Handler handler = new Handler();
    /**
     * Loading spinner shown by getVPN; it is built once in onCreate and cannot be cancelled, so it
     * stays up until one of the configuration callbacks dismisses it.
     */
    private ProgressDialog progressDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setNavigationBarColor exists only from Lollipop, and the white navigation bar is applied
        // only where Rom reports isVivo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (Rom.getInstances().isVivo()) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
            }
        }

        // The tint manager paints the status bar white; on Android M and later, setStatusBar below
        // then overwrites the bar color with main_login.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);

        tintManager.setStatusBarTintEnabled(true);

        tintManager.setNavigationBarTintEnabled(true);

        tintManager.setStatusBarTintResource(R.color.white);


        // init colors
        setStatusBar(getResources().getColor(R.color.main_login));

        // Both calls use reflection on framework members that only some ROMs have, so they throw
        // elsewhere; they share one catch, so if processMIUI throws, processFlyMe is never tried.
        // The flag passed is true when main_login is light, which asks for dark icons.
        try {
            processMIUI(this.isLightColor(getResources().getColor(R.color.main_login)));
           processFlyMe(this.isLightColor(getResources().getColor(R.color.main_login)));

        } catch (Exception e) {
            e.printStackTrace();
        }




        // Blocking download dialog for updates, shown and dismissed by the AutoInstaller listener
        // in downLoad; it ignores Back and outside taps, so it stays until onComplete.
        updateDialog = new android.app.ProgressDialog(this);

        updateDialog.setMessage("正在下载安装新版本...");
        updateDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
        updateDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        // The null check only matters on the first create of this instance; createDialog's return
        // value replaces the builder object that was constructed first.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog = progressDialog.createDialog();

            progressDialog.setCancelable(false);
        }
    
    }



    /**
     * Looks up the dark-icon bit from a static field of the class found by name, then sets it in
     * the window params' meizuFlags when dark is true, or clears it by ANDing with its complement.
     * Any lookup failure propagates to onCreate as an exception.
     */
    private void processFlyMe(boolean dark) throws Exception {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Class<?> instance = Class.forName("android.view.MiuiWindowManager$LayoutParams");
        int value = instance.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON").getInt(lp);
        Field field = instance.getDeclaredField("meizuFlags");
        field.setAccessible(true);
        int origin = field.getInt(lp);
        if (dark) {
            field.set(lp, origin | value);//设置或清除深色状态栏图标的flag
        } else {
            field.set(lp, (~value) & origin);
        }


    }


    /**
     * Calls the window's setExtraFlags(value, mask) with EXTRA_FLAG_STATUS_BAR_DARK_MODE as the
     * mask, so passing the bit turns dark icons on and passing 0 turns them off; it throws where
     * the class or method does not exist.
     */
    private void processMIUI(boolean dark) throws Exception {
        Window window = getWindow();
        Class clazz = window.getClass();
        Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
        int field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
        Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
        extraFlagField.invoke(window, dark ? field : 0, field);
    }
    /**
     * Acts only on Android M and later, where light status bars exist. The window draws the bar
     * background itself, and the icon contrast follows the color's luminance.
     * setSystemUiVisibility replaces all of the decor view's visibility flags rather than adding
     * one.
     */
    protected void setStatusBar(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(color);
            if (isLightColor(color)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
            }
        }
    }
    /**
     * Luminance runs from 0 to 1, so white gives 1 and counts as light, black gives 0, and any
     * color at or above 0.5 counts as light.
     */
    private boolean isLightColor(int color) {
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }
    /**
     * Message codes for mHandler; setAlias also sends the literal codes 1 and 2, which mHandler
     * treats as add-tag requests.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Wifi联网状态
     */
    public boolean isWifiContected(Context context) {
        // Besides returning the state, it posts WIFI_CHANGE every time WiFi is found connected, so
        // each true result also triggers an EventBus broadcast.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            EventBus.getDefault().post("WIFI_CHANGE");
            return true;
        }
        Log.i(TAG, "Wifi网络连接失败");
        return false;
    }

    @Override
    public void connectSuccess() {
        // checkState 0 marks the last dial as successful; showConnectError sets it to 1.
        MyApplication.checkState = 0;
        // Operator 1 writes the ctcc marker under the key ctcc in the ctcc store and under
        // default_isp in the default_isp store; any other operator clears the ctcc store.
        if (MyApplication.Operator == 1) {
            SPUtils.getInstance().setLocalString("ctcc", "ctcc", "ctcc");
            SPUtils.getInstance().setLocalString("default_isp", "ctcc", "default_isp");
            logger.error("电信拨号成功");
        } else {
            SPUtils.getInstance().Clear("ctcc");
        }
        logger.error("vpn con  is  success ");
        // The start time is saved before on_success is posted, so subscribers reacting to the
        // event can already read it through getVpnstarttime.
        saveVpnstarttime(System.currentTimeMillis());
        EventBus.getDefault().post("on_success");

    }


    @Override
    public void connecting() {

    }

    @Override
    public void disconnecting() {

    }

    @Override
    public void disconnectSuccess() {

        // Only broadcasts logout_succes; no stored state changes on disconnect.
        logger.error("disconnectSuccess");
        EventBus.getDefault().post("logout_succes");


    }

    @Override
    public void showConnectError(String result) {
        // checkState 1 marks a failed dial; the stored VPN username is read now for both the help
        // text and the analytics event.
        MyApplication.checkState = 1;
        String username = SPUtils.getInstance().getLocalString(Config.USER_NAME, Config.VPN);
        logger.error("call vpn show error");
        // Maps the parent's error key to an index. An unknown key leaves -1, no case matches, and
        // the default 连接失败 title and content remain. result must not be null, because equals is
        // called on it.
        int state = -1;
        if (result.equals("error_assessment_failed")) {
            state = 0;
        } else if (result.equals("error_auth_failed")) {
            state = 1;
        } else if (result.equals("peer_auth_failed")) {
            state = 2;
        } else if (result.equals("lookup_failed")) {
            state = 3;
        } else if (result.equals("unreachable")) {
            state = 4;
        } else if (result.equals("vpn_not_supported_during_lockdown")) {
            state = 5;
        } else if (result.equals("generic_error")) {
            state = 6;
        }
        String content = "连接失败";
        String title = "连接失败";

        switch (state) {

            case 0:
                content = getString(R.string.error_assessment_failed);
                title = "认定失败";
                break;
            case 1:
                //认证失败
                content = "当前上网账号为："+" [ "+username+" ] "+"\n"+"建议以下解决方案:"+"\n"+"1、点击强制下线"+"\n"+"2、查看认证日志 "+"\n"+"3、请点击当前套餐检查是否存在生效套餐"+"\n"+"4、请检查当前账号是否正确";
                title = "认证失败";

                break;
            case 2:
                content = getString(R.string.peer_auth_failed);
                title = "连接失败";

                break;
            case 3:
                content = getString(R.string.lookup_failed);
                title = "连接失败";

                break;
            case 4:
                content = getString(R.string.unreachable);
                title = "访问不到服务器";
                break;
            case 5:
                content = getString(R.string.vpn_not_supported_during_lockdown);
                title = "连接失败";

                break;
            case 6:
                content = getString(R.string.generic_error);
                title = "运行环境异常";

                break;

        }

        // The message and title are saved in the vpn_error store under message and str, so the
        // last failure can be read after the dialog is gone.
        SPUtils.getInstance().setLocalString("message", content, "vpn_error");
        SPUtils.getInstance().setLocalString("str", title, "vpn_error");
        String schoonName = SPUtils.getInstance().getLocalString(Config.SCHOONAME, Config.USER_INFO);
        //获取设备品牌
        String model = Build.BRAND;

        HashMap<String, String> map = new HashMap<String, String>();
        // The network_failure event carries title plus content as error_code, and a one-line
        // summary of device brand, school, user and message as error_info.
        map.put("error_code", title + content);
        map.put("error_info", "手机型号:" + model + " ；" + "学校：" + schoonName + " ；" + "用户：" + username + " ；错误提示：" + content);
        MobclickAgent.onEvent(this, "network_failure", map);
        // The dialog only appears for login_from_where_state 0 and while no earlier error dialog
        // is open; the error event below is posted in every case.
        if (MyApplication.login_from_where_state == 0) {
            if (!isShow) {
                showErrorTwo(content, title);
            }
        }

        EventBus.getDefault().post("error");

    }

    public void conn(String name, String password, String operator) {

        // On pre-Lollipop devices the user is warned but the dial still goes ahead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            showShortToast("当前手机系统版本过低\n受系统版本影响会导致频繁掉线\n请将系统版本升级至5.0以上");
        }

        logger.info("get username is " + name);
        // A null name skips the dial and only asks the user to log in again; otherwise the host is
        // looked up from SPUtils by operator, once for the log and once for the call.
        if (name != null) {
            logger.error("vpn con  host is " + SPUtils.getInstance().getVpnHost(operator));
            connectVPN(name, password, SPUtils.getInstance().getVpnHost(operator));
        } else {
            showShortToast("拨号失败！！！请前往-【我的】-【系统设置】-退出重新登录");
        }
    }

    public void disconn() {
        disconnectVPN();
    }


    /**
     * Stops error dialogs from stacking; it is set before the post and cleared only when the
     * dialog's button handler runs.
     */
    private boolean isShow = false;

    private void showErrorTwo(final String content, final String title) {


        // Nothing is posted once the activity is finishing, and isShow then stays unchanged.
        if (!isFinishing()) {
            isShow = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new CommomDialog(SSVActivity.this, R.style.dialogs, content, new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {

                            // Confirm opens the help screen and dismisses the dialog; every click
                            // clears isShow so the next failure can show a dialog again.
                            if (confirm) {
                                startActivity(new Intent(SSVActivity.this, VpnHelpActivity.class));
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                dialog.dismiss();
                            }
                            SSVActivity.this.isShow = false;

                        }
                    }).setTitle(title).setTitleColor(false).setNegativeButton("确定").show();
                }
            });
        }

    }


    /**
     * Code 0 records alias under Config.ALIAS in the JPUSH store. Code 6002, which the log treats
     * as a timeout, queues the same alias as MSG_SET_ALIAS 60000 ms later if the network is up.
     * Other codes are only logged.
     */
    public final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    logger.error("Set tag and alias success");
                    SPUtils.getInstance().setLocalString(Config.ALIAS, "alias", Config.JPUSH);

                    break;

                case 6002:
                    logger.error("Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (NetUtils.getInstance().isNetWork(MyApplication.getAppContext())) {
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_SET_ALIAS, alias),
                                1000 * 60);
                    } else {
                        logger.error("No network");
                    }
                    break;

                default:
                    logger.error("Failed with errorCode = " + code);

            }


        }

    };
    /**
     * Same flow as mAliasCallback, but success writes tag to the same Config.ALIAS key, replacing
     * alias from the other callback, and a retry queues the tag set as MSG_SET_TAGS.
     */
    public final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    logger.error("Set tag and alias success");
                    SPUtils.getInstance().setLocalString(Config.ALIAS, "tag", Config.JPUSH);


                    break;

                case 6002:
                    logger.error("Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (NetUtils.getInstance().isNetWork(MyApplication.getAppContext())) {
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_SET_TAGS, tags),
                                1000 * 60);
                    } else {
                        logger.error("No network");
                    }
                    break;

                default:
                    logger.error("Failed with errorCode = " + code);

            }


        }

    };


    public void setAlias() {

        // Both UID and OU must be stored in USER_INFO, or nothing is sent. Each value that passes
        // isValidTagAndAlias becomes its own message, so up to four are queued: OU tags, version
        // tags, online-status tags, then the alias.
        String ou = SPUtils.getInstance().getLocalString(Config.OU, Config.USER_INFO);

        String versionName = ValidateUtils.getInstance().getVersionName(this);
        // Online status is portal when no CMCC VPN host is stored, and vpn otherwise.
        String onlineStatus = SPUtils.getInstance().getVpnHost("CMCC") == null ? "portal" : "vpn";

        String uid = SPUtils.getInstance().getLocalString(Config.UID,Config.USER_INFO);
        //设置标签
        if (uid != null) {
            if (ou != null) {
                logger.error("ou is " + ou);
                // The alias is the UID with every hyphen removed; for example a1-b2-c3 becomes
                // a1b2c3.
                String alias = uid.replace("-","");
                logger.error(alias);
                if (ValidateUtils.getInstance().isValidTagAndAlias(ou)) {
                    logger.error("tag is real");
                    Set<String> tags = ValidateUtils.getInstance().getInPutTags(ou);
                    // OU tags go through MSG_SET_TAGS, which uses setAliasAndTags with a callback,
                    // while version and status go through codes 1 and 2, which use addTags with no
                    // callback.
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tags));
                }

                if (ValidateUtils.getInstance().isValidTagAndAlias(versionName)) {
                    logger.error("version is real");
                    Set<String> tags = ValidateUtils.getInstance().getInPutTags(versionName);
                    mHandler.sendMessage(mHandler.obtainMessage(1, tags));
                }

                if (ValidateUtils.getInstance().isValidTagAndAlias(onlineStatus)) {
                    logger.error("onlineStatus is real");
                    Set<String> tags = ValidateUtils.getInstance().getInPutTags(onlineStatus);
                    mHandler.sendMessage(mHandler.obtainMessage(2, tags));
                }

                if (ValidateUtils.getInstance().isValidTagAndAlias(alias)) {
                    logger.error("alis is real");
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
                }

            }
        }


    }

    /**
     * Created on the thread that builds the activity, which is the main thread, so the JPush calls
     * run there. onPause removes all of its pending messages, including 60-second retries, and
     * they are not queued again on resume.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    logger.error("Set tags in handler.");
                    // Codes 1 and 2 both add tags with sequence 1 and no result callback, so their
                    // failures are neither logged nor retried.
                    JPushInterface.addTags(getApplicationContext(), 1, (Set<String>) msg.obj);
                    break;
                case 2:
                    logger.error("Set tags in handler.");
                    JPushInterface.addTags(getApplicationContext(), 1, (Set<String>) msg.obj);
                    break;

                case MSG_SET_ALIAS:
                    logger.error("Set alias in handler.");
                    // Sets only the alias, passing null for tags; the result goes to
                    // mAliasCallback, which may send this message again.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    logger.error("Set tags in handler.");
                    // Passes a null alias with the tag set; the result goes to mTagsCallback for
                    // the same retry rule.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
                    logger.error("Unhandled msg - " + msg.what);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Clearing the static handler drops toasts and dialog posts queued by any instance;
        // clearing mHandler cancels queued JPush requests and retries.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }


        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        MobclickAgent.onPause(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // In the shown code handler is only assigned when the class loads, so this creates a new
        // one only if other code set it to null.
        if (handler == null) {
            handler = new Handler();
        }
        MobclickAgent.onResume(this);

    }

    /**
     * True while no update offer is open; set false once an offer is shown, so repeated
     * updateDownLoad calls don't stack dialogs, and set true again when the offer is clicked.
     */
    private boolean uDialog = true;
    private android.app.ProgressDialog updateDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10086 is the request code startInstallPermissionSettingActivity uses, so this runs on
        // return from the unknown-sources settings page. The download resumes only if the
        // permission is now granted.
        if (requestCode == 10086) {
            // 注意！！ 8.0版本需要先获取应用是否有未知应用来源的权限
            PackageManager pm = getPackageManager();
            if (pm.canRequestPackageInstalls()) {
                downLoad(download_url);
            } else {
                showShortToast("安装应用需要打开未知来源权限，请开启VKeeper安装未知来源权限");
                // The offer shows again (as downLoad, only if it was made on this screen), so the
                // user chooses whether to try once more.
                if (updateOfferDialog != null) {
                    updateOfferDialog.show();
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both request codes are handled the same way: download if install permission now holds,
        // or else open the settings page again and wait for its result.
        if (requestCode == 321) {
            PackageManager pm = getPackageManager();
            if (pm.canRequestPackageInstalls()) { //有安装/卸载权限
                downLoad(download_url);
            } else {
                showShortToast("安装应用需要打开未知来源权限，请开启VKeeper安装未知来源权限");
                startInstallPermissionSettingActivity();
            }
        } else if (requestCode == 10086) {
            // 注意！！ 8.0版本需要先获取应用是否有未知应用来源的权限

            PackageManager pm = getPackageManager();
            if (pm.canRequestPackageInstalls()) {
                downLoad(download_url);
            } else {
                showShortToast("安装应用需要打开未知来源权限，请开启VKeeper安装未知来源权限");
                startInstallPermissionSettingActivity();
            }
        }
    }


    private String[] mPermissions = new String[] {
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
    };
    /**
     * 开启设置安装未知来源应用权限界面
     */
    private void startInstallPermissionSettingActivity() {
        // The package URI opens the settings page for this app alone, and the result returns
        // through onActivityResult with 10086.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 10086);
    }
    /**
     * Posts through the static handler so background callbacks can call it; a toast still queued
     * when onPause, onStop or onDestroy clears the handler is never shown.
     */
    protected void showShortToast(final String text) {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.show(SSVActivity.this, text, 1, 1);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }


    /**
     * Dismisses the update offer if one was captured, then hands the URL to AutoInstaller.
     * Config.DOWN_APK is 1 from onStart until onComplete, while the blocking updateDialog is
     * showing; onNeed2OpenService only asks the user to turn on the accessibility service.
     */
    private void downLoad(String url) {
        if (updateOfferDialog != null) {
            updateOfferDialog.dismiss();
        }
        AutoInstaller installer = AutoInstaller.getDefault(this);
        installer.installFromUrl(url);
        installer.setOnStateChangedListener(new AutoInstaller.OnStateChangedListener() {
            @Override
            public void onStart() {
                Config.DOWN_APK=1;
                updateDialog.show();
            }

            @Override
            public void onComplete() {
                Config.DOWN_APK=0;
                updateDialog.dismiss();
            }

            @Override
            public void onNeed2OpenService() {
                showShortToast("请打开" + SSVActivity.this.getString(R.string.weNet) + "辅助功能服务");
            }
        });
    }
    /**
     * Kept by updateDownLoad so the permission result handlers can resume the same download after
     * the settings round trip.
     */
    private String download_url;
    /**
     * The offer dialog, captured on its first click, so downLoad can dismiss it and a refused
     * permission can show it again.
     */
    private Dialog updateOfferDialog;
    /**
     * Shows a single offer unless the activity is finishing or one is already open. On confirm,
     * Android O and later without install permission go to settings first, and the download
     * resumes from the result handlers; otherwise it starts at once.
     */
    public void updateDownLoad(String msg, final String download_url, int versionCode) {
        this.download_url = download_url;
        logger.error("down load " + msg + download_url + versionCode);
        if (!isFinishing()) {
            if (uDialog) {
                new UpdateCommomDialog(SSVActivity.this, R.style.dialogs, msg, versionCode, download_url, new UpdateCommomDialog.OnCloseListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        uDialog = true;
                        updateOfferDialog = dialog;
                        if (confirm) {
                            dialog.dismiss();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (!isHasInstallPermissionWithO(SSVActivity.this)) {
                                    showShortToast("安装应用需要打开未知来源权限，请开启VKeeper安装未知来源权限");
                                    startInstallPermissionSettingActivity();
                                    return;
                                }
                            }
                            downLoad(download_url);

                        }
                    }
                }).show();
                uDialog = false;
            }
        }
    }

    /**
     * 判断是否有允许安装未知来源应用的权限
     */
    private boolean isHasInstallPermissionWithO(Context context) {
        // A null context counts as no permission.
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }

    private void load(String url) {
        // The URL is passed as both arguments to DownloadUtils.download.
        new DownloadUtils(this).download(url, url);
    }

    /**
     * Built lazily by LoginOuts and set to null in onStop, so the first call after a stop creates
     * a fresh LoginOutBiz.
     */
    private ILoginOut iLoginOut;
    /**
     * Logout success and error lead to the same result: the user, info and token stores are
     * cleared, NO_SUCCESS is posted, a re-login toast is queued and the login screen opens, all
     * from a runnable on the static handler.
     */
    public void LoginOuts() {
        if (iLoginOut == null) {
            iLoginOut = new LoginOutBiz();
        }
        this.iLoginOut.loginOut(new ILoginOut.OnLoginOutListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SPUtils.getInstance().Clear(Config.LOCAL_FILE_USER);
                            SPUtils.getInstance().Clear(Config.USER_INFO);
                            SPUtils.getInstance().Clear(Config.LOCAL_TOKEN);
                            EventBus.getDefault().post("NO_SUCCESS");
                            // The toast is posted from inside the running runnable, so it runs
                            // only after startActivity below has been issued.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.show(MyApplication.getAppContext(), "登录信息失效，请重新登录", 1, 1);
                                }
                            });
                            startActivity(new Intent(SSVActivity.this, MallLoginActivity.class));
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                            logger.error(e.getMessage());
                        }
                    }
                });

            }

            @Override
            public void onError() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SPUtils.getInstance().Clear(Config.LOCAL_FILE_USER);
                            SPUtils.getInstance().Clear(Config.USER_INFO);
                            SPUtils.getInstance().Clear(Config.LOCAL_TOKEN);
                            EventBus.getDefault().post("NO_SUCCESS");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.show(MyApplication.getAppContext(), "登录信息失效，请重新登录", 1, 1);
                                }
                            });

                            startActivity(new Intent(SSVActivity.this, MallLoginActivity.class));
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                            logger.error(e.getMessage());
                        }
                    }
                });
            }
        });

    }

    /*---------------------联网状态---------------*/
    public WifiInfo getWifiConnectionInfo() {
        // WifiManager is taken from the application context, so this does not depend on the
        // activity being alive.
        Context c = MyApplication.getAppContext().getApplicationContext();
        WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /**
     * 记住连接的wifi
     *
     */
    public void setWifiName() {
        logger.error("set wifi name ");
        try {
            // Each value goes into a store named after the current SSID: ip holds the IPv4 address
            // as a decimal int string, mac the MAC address and wifi the SSID itself. An exception
            // stops the writes that remain and is only logged.
            SPUtils.getInstance().setLocalString("ip", String.valueOf(getWifiConnectionInfo().getIpAddress()), getWifiConnectionInfo().getSSID());
            SPUtils.getInstance().setLocalString("mac", String.valueOf(getWifiConnectionInfo().getMacAddress()), getWifiConnectionInfo().getSSID());
            SPUtils.getInstance().setLocalString("wifi", getWifiConnectionInfo().getSSID(), getWifiConnectionInfo().getSSID());
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /***
     * 获取当前连接wifi
     *
     * @return name
     */
    public String getWifiName() {

        try {
            // Reads wifi from the store named by the current SSID, so a name comes back only if
            // setWifiName ran on this same network; any error returns null.
            return SPUtils.getInstance().getLocalString("wifi", getWifiConnectionInfo().getSSID());
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }

    }

    /**
     * 判断是否是记住的wifi
     *
     * @return
     */
    public boolean checkWifiIsConected() {


        try {
            // True only when a name was saved for the current SSID and equals the SSID read now; a
            // null name or any exception gives false.
            String nameWifi = getWifiName();
            logger.error("wifi name  is " + nameWifi);
            if (nameWifi != null) {
                if (getWifiConnectionInfo().getSSID().equals(nameWifi)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the static handler is cleared here; mHandler was already cleared in onPause.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }


    }

    //保存VPN开启时间
    public void saveVpnstarttime(long vpnstarttime) {
        try {
            // VPN_INFO is private to the app; apply updates the in-memory value at once and writes
            // to disk in the background.
            SharedPreferences vpn_info = getSharedPreferences("VPN_INFO", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = vpn_info.edit();
            editor.putLong("Vpn_starttime", vpnstarttime);
            /*
             * 执行提交
             */
            editor.apply();
            logger.error("saveVpnstarttime ok__" + vpnstarttime);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("saveVpnstarttime failed,"+e.toString());
        }
    }

    //获取VPN开启时间
    public long getVpnstarttime() {
        // Returns 0 when nothing was saved or reading fails, so callers must treat 0 as no start
        // time.
        long result = 0;
        try {
            SharedPreferences preferences = getSharedPreferences("VPN_INFO", Context.MODE_PRIVATE);
            result = preferences.getLong("Vpn_starttime", 0);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("getVpnstarttime failed,"+e.toString());
        }
        logger.error("getVpnstarttime ok__" + result);
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping iLoginOut here makes the next LoginOuts call build a new LoginOutBiz.
        iLoginOut = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }


    public void getVPN(String id) {

        // Shows the spinner, then asks CallBiz for the dial configuration of id. On success the
        // stored login name and password are copied into the VPN store under USER_NAME and
        // USER_PWD, where showConnectError later reads the username. Both paths dismiss the
        // spinner on the static handler.
        progressDialog.show();
        if (vpnBiz == null) {
            vpnBiz = new CallBiz();
        }


        vpnBiz.vpn(new ICallBiz.getListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String user = SPUtils.getInstance().getLocalString(Config.LOCAL_FILE_USER_NAME, Config.LOCAL_FILE_USER);
                        String password = SPUtils.getInstance().getLocalString(Config.LOCAL_FILE_USER_PASSWORD, Config.LOCAL_FILE_USER);
                        SPUtils.getInstance().setLocalString(Config.USER_NAME, user, Config.VPN);
                        SPUtils.getInstance().setLocalString(Config.USER_PWD, password, Config.VPN);
                        progressDialog.dismiss();
                        showShortToast("配置加载成功");


                    }
                });

            }

            @Override
            public void onError(final String message) {
                logger.error(message);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Only this exact server message opens the no-host dialog; any other
                        // message is shown as a toast.
                        if (message.equals("未获取到当前学校拨号配置")) {
                            noVpnHost();
                        } else {
                            showShortToast(message);
                        }


                    }
                });


            }
        }, id);

    }


    /**
     * Created lazily by getVPN and reused for later requests.
     */
    private CallBiz vpnBiz;

    /**
     * Tells the user the school has no dial configuration here and offers a download page; confirm
     * opens the page in a browser, and both buttons dismiss the dialog.
     */
    private void noVpnHost() {
        String schName = SPUtils.getInstance().getLocalString(Config.SCHOONAME, Config.USER_INFO);


        new CommomDialog(this, R.style.dialogs, "当前客户端不支持【" + schName + "】拨号请下载【WeNet校园】客户端拨号", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {

                if (confirm) {
                    openBrowser(SSVActivity.this, "http://www.campus-client.example/");
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }

            }
        }).setTitle("拨号失败").setTitleColor(false).setPositiveButton("立即下载").setNegativeButton("取消").show();

    }

    public void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Checks that some activity can view the URL before showing the chooser, so a device with
        // no browser gets a toast instead of an ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            Log.d("componentName = ", intent.resolveActivity(context.getPackageManager()).getClassName());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            android.widget.Toast.makeText(context.getApplicationContext(), "请下载浏览器", android.widget.Toast.LENGTH_SHORT).show();
        }
    }

}
