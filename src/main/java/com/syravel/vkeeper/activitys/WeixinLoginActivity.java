/*
 * Starts WeChat sign-in. It creates the SDK API object for Config.APP_ID, registers the app,
 * checks that WeChat is installed, sends an auth request for the snsapi_userinfo scope and closes
 * itself. initViews and initEvents are empty because this activity sets no layout.
 */
package com.syravel.vkeeper.activitys;

import android.os.Bundle;

import com.syravel.vkeeper.base.BaseActivity;
import com.syravel.vkeeper.base.Config;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录：向微信发出授权请求，结果由 wxapi.WXEntryActivity 接收。没有安装微信时只提示。
 */
public class WeixinLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No screen of its own: the request is sent and this activity closes.
        sendAuth();
        finish();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
    }

    private void sendAuth() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, Config.APP_ID, true);
        api.registerApp(Config.APP_ID);
        if (!api.isWXAppInstalled()) {
            showShortToast("您还未安装微信客户端，无法使用微信登录");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value travels with the request and comes back in WeChat's reply, so the
        // receiving side can match the reply to this request.
        req.state = "vkeeper_login";
        api.sendReq(req);
    }
}
