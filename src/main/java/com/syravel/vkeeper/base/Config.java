/*
 * Holds the app-wide constants: endpoint URLs made by adding a fixed path to BuildConfig.BASE_URL,
 * the Authorization header name and the JSON media type, order status strings, tab titles and
 * icons, and SharedPreferences file and key names grouped by file. DOWN_APK and order are the only
 * fields that are not final; they act as shared flags that any class can read or set.
 */
package com.syravel.vkeeper.base;

import com.syravel.vkeeper.BuildConfig;
import com.syravel.vkeeper.R;

import okhttp3.MediaType;

/**
 * 全局常量：接口地址、SharedPreferences 文件名与键名、界面标题与图标。
 * File and key names are upper case, so they never meet the lower-case literal files
 * ("card", "news", "custom", "update", ...) that the code names directly.
 */
public class Config {

    /* ---------- 接口地址 ---------- */
    public static final String LOGIN = BuildConfig.BASE_URL + "/oauth/token";
    /**
     * Changing BASE_URL in the build moves every endpoint together. A path ending in "/" expects
     * an id to be appended before use.
     */
    public static final String REFRESH_TOKEN_URL = BuildConfig.BASE_URL + "/oauth/refresh";
    public static final String GET_USER_INFO = BuildConfig.BASE_URL + "/api/v1/users/me";
    public static final String EXIT_LOGIT = BuildConfig.BASE_URL + "/api/v1/users/logout";
    // Also posted as the EventBus event once registering has finished.
    public static final String REGISTER = BuildConfig.BASE_URL + "/api/v1/users/register";
    /**
     * DataManager.findPwd posts the form fields user, verifyCode, password and confirm here.
     */
    public static final String FIND_PWD = BuildConfig.BASE_URL + "/api/v1/users/password/reset";
    public static final String UPDATE_PWD = BuildConfig.BASE_URL + "/api/v1/users/me/password";
    public static final String BIND_PHONE = BuildConfig.BASE_URL + "/api/v1/users/me/phone";
    public static final String UPDATE_BIND_PHONE = BuildConfig.BASE_URL + "/api/v1/users/me/phone/rebind";
    public static final String DESTORY = BuildConfig.BASE_URL + "/api/v1/users/me/destroy";
    /**
     * DataManager.sendMsg posts a form with phone and type here.
     */
    public static final String SEND_MSG = BuildConfig.BASE_URL + "/api/v1/sms/send";
    public static final String CHECK_MSG = BuildConfig.BASE_URL + "/api/v1/sms/order-phone";
    public static final String SCHOOL_INFO = BuildConfig.BASE_URL + "/api/v1/schools";
    public static final String ALL_SCHOOL_INFO = BuildConfig.BASE_URL + "/api/v1/schools/all";
    public static final String VPN_IP = BuildConfig.BASE_URL + "/api/v1/vpn/servers";
    public static final String DOWN_NET = BuildConfig.BASE_URL + "/api/v1/sessions/me/offline";
    public static final String FINDURL = BuildConfig.BASE_URL + "/api/v1/finds";
    public static final String BANNER = BuildConfig.BASE_URL + "/api/v1/banners";
    /**
     * CUSTOM, ALERT and UPDATE are fetched by DataManager.getList and parsed as JSON arrays of
     * Custom, AlertInfo and UpdateInfo.
     */
    public static final String CUSTOM = BuildConfig.BASE_URL + "/api/v1/customs";
    public static final String ALERT = BuildConfig.BASE_URL + "/api/v1/alerts";
    public static final String UPDATE = BuildConfig.BASE_URL + "/api/v1/app/versions";
    // The code appends "?ou=...&page=...&size=...".
    public static final String MESSAGE = BuildConfig.BASE_URL + "/api/v1/messages";
    public static final String ADDCARD = BuildConfig.BASE_URL + "/api/v1/users/me/identification";
    /**
     * CheckCardBiz sends a GET here with the stored token and expects {"required":true|false}
     * back.
     */
    public static final String CHECK_CARD = BuildConfig.BASE_URL + "/api/v1/users/me/identification/required";
    public static final String REBIND_CARD = BuildConfig.BASE_URL + "/api/v1/users/me/identification/rebind";
    // + idNumber + "/holder"
    public static final String CARD_NAME = BuildConfig.BASE_URL + "/api/v1/identification/";
    public static final String ADD_ONLINE_INFO = BuildConfig.BASE_URL + "/api/v1/users/me/online-info";
    public static final String UPDATE_ONLINE_INFO = BuildConfig.BASE_URL + "/api/v1/users/me/online-info/update";
    public static final String GET_PRODUCT_LIST = BuildConfig.BASE_URL + "/api/v1/shop/products";
    // + pid
    public static final String GET_PRODUCT_INFO = BuildConfig.BASE_URL + "/api/v1/shop/products/";
    public static final String PUT_ORDER = BuildConfig.BASE_URL + "/api/v1/shop/orders";
    // + oid; GET reads the order, DELETE removes it
    public static final String GET_ORDER_INFO = BuildConfig.BASE_URL + "/api/v1/shop/orders/";
    public static final String DOWN_ORDER = BuildConfig.BASE_URL + "/api/v1/shop/orders/welcome";
    public static final String ALIPAY = BuildConfig.BASE_URL + "/api/v1/pay/alipay";
    public static final String WEIXIN = BuildConfig.BASE_URL + "/api/v1/pay/wechat";
    // + activation code
    public static final String GETMOSBYNUM = BuildConfig.BASE_URL + "/api/v1/shop/activation-codes/";
    public static final String ADDMOS = BuildConfig.BASE_URL + "/api/v1/shop/activation-codes/redeem";
    public static final String BACK_PHONE = BuildConfig.BASE_URL + "/api/v1/refunds/phone";

    /**
     * The header name that CheckCardBiz pairs with SPUtils.getInstance().getToken().
     */
    public static final String AUTHORIZATION = "Authorization";
    /**
     * DataManager.findPwd uses this media type to label the reply it wraps again.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /* ---------- 微信开放平台（由微信开放平台签发，此处为占位） ---------- */
    public static final String APP_ID = "wx0000000000000000";
    public static final String APP_SECRET = "00000000000000000000000000000000";

    /* ---------- 订单状态 ---------- */
    public static final String ALL = "ALL";
    public static final String PENDING = "PENDING";
    public static final String PAYED = "PAYED";
    public static final String COMPLETED = "COMPLETED";

    /* ---------- 界面 ---------- */
    public static final String WENET = "VKeeper";
    /**
     * Text shown when a paged list has no more rows to load.
     */
    public static final String LOAD_MORE = "没有更多了";
    /**
     * TITLE and IMAGE are read in parallel by index: index 0 is "上网" with tab_net and index 1 is
     * "我的" with tab_mine. Both arrays must keep the same length and order.
     */
    public static final String[] TITLE = {"上网", "我的"};
    public static final int[] IMAGE = {R.drawable.tab_net, R.drawable.tab_mine};
    /**
     * HOME_TITLE and HOME are also parallel: three home entries, with each string matched to its
     * icon by index.
     */
    public static final int[] HOME_TITLE = {R.string.home_business, R.string.home_offline, R.string.home_log};
    public static final int[] HOME = {R.drawable.home_business, R.drawable.home_offline, R.drawable.home_log};
    // 1 while an update is being downloaded
    public static Integer DOWN_APK = 0;
    // 1 while the order screen is open, so a logout does not open the login screen
    public static int order = 0;

    /* ---------- 登录信息（文件 LOCAL_FILE_USER） ---------- */
    public static final String LOCAL_FILE_USER = "LOCAL_FILE_USER";
    /**
     * Keys for the stored login inside the file LOCAL_FILE_USER; REFRESH_TOKEN is kept next to the
     * access token.
     */
    public static final String LOCAL_FILE_USER_NAME = "LOCAL_FILE_USER_NAME";
    public static final String LOCAL_FILE_USER_PASSWORD = "LOCAL_FILE_USER_PASSWORD";
    public static final String TOKEN = "TOKEN";
    // "<token_type> <access_token>", the Authorization value
    public static final String LOCAL_TOKEN = "LOCAL_TOKEN";
    public static final String REFRESH_TOKEN = "REFRESH_TOKEN";

    /* ---------- 用户信息（文件 USER_INFO） ---------- */
    public static final String USER_INFO = "USER_INFO";
    /**
     * Keys for the profile values kept inside the file USER_INFO.
     */
    public static final String UID = "UID";
    public static final String USERNAME = "USERNAME";
    public static final String SCHOONAME = "SCHOONAME";
    public static final String OU = "OU";
    public static final String CAMPUS = "CAMPUS";
    public static final String DORMITORY = "DORMITORY";
    public static final String DormNumber = "DormNumber";
    public static final String CN = "CN";
    public static final String ISNAME = "ISNAME";
    public static final String MOBILE = "MOBILE";
    public static final String SCHOOL_NUM = "SCHOOL_NUM";

    /* ---------- 拨号（文件 VPN，及以运营商 "CMCC"/"CTCC" 为名的文件） ---------- */
    public static final String VPN = "VPN";
    /**
     * One set of key names serves both the file VPN and each carrier file.
     */
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_PWD = "USER_PWD";
    public static final String VPNHOST = "VPNHOST";
    public static final String VPNIP = "VPNIP";
    public static final String VPNPORT = "VPNPORT";

    /* ---------- 短信（文件 MSG） ---------- */
    public static final String MSG = "MSG";
    public static final String PHONE = "PHONE";
    public static final String CODE = "CODE";

    /* ---------- 推送（文件 JPUSH） ---------- */
    public static final String JPUSH = "JPUSH";
    public static final String ALIAS = "ALIAS";

    /* ---------- 键名与文件名相同 ---------- */
    public static final String LOCAL_NAME = "LOCAL_NAME";
    /**
     * Each of these strings is used both as a file name and as the one key inside that file.
     */
    public static final String FINDS = "FINDS";
    public static final String PRODUCT_INFO = "PRODUCT_INFO";
    public static final String ORDERINFO = "ORDERINFO";
    public static final String MESSAGEINFO = "MESSAGEINFO";
    public static final String STATE = "STATE";
}
