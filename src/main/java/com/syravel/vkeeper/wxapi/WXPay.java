/*
 * Wraps the WeChat Open SDK for in-app payment behind a single instance that init creates and
 * getInstance returns, null until init runs. doPay checks the installed WeChat app, parses and
 * validates a JSON parameter string, and sends a PayReq. The result comes back later through
 * onResp, which reports it to the callback stored by doPay. The only state that doPay and onResp
 * share is the mCallback field.
 */
package com.syravel.vkeeper.wxapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WXPay {
    /**
     * Set once by init and never replaced, so a later init with another app id has no effect.
     */
    private static WXPay mWXPay;
    private IWXAPI mWXApi;
    private String mPayParam;
    /**
     * Held between doPay and onResp, and cleared after the first response, so any later response
     * reaches no one.
     */
    private WXPayResultCallBack mCallback;
    private final Logger logger = LoggerFactory.getLogger(WXPay.class);

    /**
     * Reported when check fails, meaning WeChat is missing or its supported API level is below the
     * required threshold.
     */
    public static final int NO_OR_LOW_WX = 1;
    /**
     * 支付参数异常
     */
    public static final int ERROR_PAY_PARAM = 2;
    /**
     * 支付失败
     */
    public static final int ERROR_PAY = 3;

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }

    /**
     *
     * 将该app注册到微信
     */
    public WXPay(Context context, String WX_APP_ID) {
        // A null app id is passed here, so the id takes effect only through registerApp on the
        // next line.
        mWXApi = WXAPIFactory.createWXAPI(context, null);
        mWXApi.registerApp(WX_APP_ID);
    }

    public static void init(final Context context, final String WX_APP_ID) {
        if (mWXPay == null) {
            mWXPay = new WXPay(context, WX_APP_ID);
        }
    }

    public static WXPay getInstance() {
        return mWXPay;
    }

    public IWXAPI getWXApi() {
        return mWXApi;
    }

    /**
     * 调用微信支付
     *
     * @param payParam
     *            包含 appid, mch_id, prepay_id, package, nonce_str,
     *            timestamp, sign 信息的 JSON 字符串
     * @param callback
     *            支付的结果情况；{@link WXPayResultCallBack}
     */
    public void doPay(String payParam, WXPayResultCallBack callback) {
        this.mPayParam = payParam;
        this.mCallback = callback;

        // The app check runs before parsing, so a missing WeChat app is reported as NO_OR_LOW_WX
        // even when the JSON is also bad.
        if (!check()) {
            if (mCallback != null) {
                mCallback.onError(NO_OR_LOW_WX);
            }
            return;
        }
        JSONObject mJsonObject;
        // 解析微信支付的参数
        try {
            mJsonObject = new JSONObject(mPayParam);
        } catch (JSONException e) {
            e.printStackTrace();
            // 支付参数异常
            if (mCallback != null) {
                mCallback.onError(ERROR_PAY_PARAM);
            }
            return;
        }

        // 检查相关参数是否正常
        if (TextUtils.isEmpty(mJsonObject.optString("appid"))
                || TextUtils.isEmpty(mJsonObject.optString("mch_id"))
                || TextUtils.isEmpty(mJsonObject.optString("prepay_id"))
                || TextUtils.isEmpty(mJsonObject.optString("package"))
                || TextUtils.isEmpty(mJsonObject.optString("nonce_str"))
                || TextUtils.isEmpty(mJsonObject.optString("timestamp"))
                || TextUtils.isEmpty(mJsonObject.optString("sign"))) {
            if (mCallback != null) {
                // 支付参数异常
                mCallback.onError(ERROR_PAY_PARAM);
            }
            return;
        }

        logger.error("appid " + mJsonObject.optString("appid"));
        logger.error("mch_id " + mJsonObject.optString("mch_id"));
        logger.error("prepay_id " + mJsonObject.optString("prepay_id"));
        logger.error("package " + mJsonObject.optString("package"));
        logger.error("nonce_str " + mJsonObject.optString("nonce_str"));
        logger.error("timestamp " + mJsonObject.optString("timestamp"));
        logger.error("sign " + mJsonObject.optString("sign"));

        PayReq request = new PayReq();
        request.appId = mJsonObject.optString("appid");
        request.partnerId = mJsonObject.optString("mch_id");
        request.prepayId = mJsonObject.optString("prepay_id");
        request.packageValue = mJsonObject.optString("package");
        request.nonceStr = mJsonObject.optString("nonce_str");
        request.timeStamp = mJsonObject.optString("timestamp");
        request.sign = mJsonObject.optString("sign");
        // Returns at once; success or failure arrives later through onResp.
        mWXApi.sendReq(request);
    }

    /**
     * 生成新的签名
     */
    private String genPackageSign(LinkedHashMap<String, String> params,
            String KEY) {
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(KEY);

        String packageSign = this.getMessageDigest(sb.toString().getBytes())
                .toUpperCase();
        return packageSign;
    }

    private String getMessageDigest(byte[] buffer) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // byte0 is sign-extended to an int, so the mask keeps only the high nibble; 0xA3
                // gives 'a' and then '3'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            // Any exception makes the method return null rather than a digest.
            return null;
        }
    }

    private long genTimeStamp() {
        // Whole seconds since the epoch; for example, 1500000123456 ms becomes 1500000123.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 支付完成回调
     */
    public void onResp(int errCode) {
        Log.i("nn--", "onResp: " + errCode);
        if (mCallback == null) {
            return;
        }
        // 0 = 支付成功, -1 = 支付失败, -2 = 用户取消
        if (errCode == 0) {
            mCallback.onSuccess();
            EventBus.getDefault().post("PAY_SUCCESS");
        } else if (errCode == -1) {
            mCallback.onError(ERROR_PAY);
        } else if (errCode == -2) {
            mCallback.onCancel();
        }
        mCallback = null;
    }

    /**
     * 检查当前的微信支付是否可用；判断微信版本是否支持
     */
    private boolean check() {
        boolean isPaySupported = mWXApi.isWXAppInstalled()
                && mWXApi.getWXAppSupportAPI() >= 570425345;
        return isPaySupported;
    }

}
