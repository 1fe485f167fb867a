package com.syravel.vkeeper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;

/**
 * SharedPreferences 读写：每个文件名是一个 SharedPreferences 文件。
 */
public class SPUtils {

    private static final String TOKEN_SECONDS = "TOKEN_SECONDS";
    private static final String TOKEN_TIME = "TOKEN_TIME";

    private static SPUtils instance;

    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    private SharedPreferences getFile(String fileName) {
        return MyApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * null when the key is absent.
     */
    public String getLocalString(String key, String fileName) {
        return getFile(fileName).getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public void setLocalString(String key, String value, String fileName) {
        if (value == null) {
            getFile(fileName).edit().remove(key).apply();
        } else {
            getFile(fileName).edit().putString(key, value).apply();
        }
    }

    public void Clear(String fileName) {
        getFile(fileName).edit().clear().apply();
    }

    /**
     * The Authorization value, "Bearer abc"; "" when logged out, since a request header can't be null.
     */
    public String getToken() {
        String token = getLocalString(Config.LOCAL_TOKEN, Config.LOCAL_FILE_USER);
        return token == null ? "" : token;
    }

    /**
     * expires_in of the token, in seconds.
     */
    public void setTokenSeconds(long seconds) {
        setLocalString(TOKEN_SECONDS, String.valueOf(seconds), Config.LOCAL_FILE_USER);
    }

    /**
     * When the token was issued, in epoch milliseconds.
     */
    public void setTokenTime(long millis) {
        setLocalString(TOKEN_TIME, String.valueOf(millis), Config.LOCAL_FILE_USER);
    }

    public String getMobile() {
        return getLocalString(Config.MOBILE, Config.USER_INFO);
    }

    public String getLoginName() {
        return getLocalString(Config.LOCAL_FILE_USER_NAME, Config.LOCAL_FILE_USER);
    }

    /**
     * The dial server of an operator, "CMCC" or "CTCC".
     */
    public String getVpnHost(String operator) {
        return getLocalString(Config.VPNHOST, operator);
    }
}
