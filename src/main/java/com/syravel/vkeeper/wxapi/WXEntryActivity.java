/*
 * Receives callbacks from the WeChat open SDK and, after a successful authorization, runs a chain
 * of HTTP requests that turns the returned code into a user profile. onCreate registers the app
 * and passes the launching intent to handleIntent, which calls back onReq or onResp. onNewIntent
 * and onActivityResult feed later intents through the same path. On ERR_OK, onResp starts
 * getAccessToken, which stores both tokens in SPUtils under "weixin". It then calls getUserInfo,
 * or getRefreshAccessToken when no access token came back. getUserInfo saves the avatar URL under
 * "login", returns it as a result extra and finishes the activity.
 */
package com.syravel.vkeeper.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.Toast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler{
    /**
     * Created in onCreate; onActivityResult and onNewIntent both use it, so they depend on
     * onCreate having run first.
     */
    private IWXAPI api ;
    private Logger logger = LoggerFactory.getLogger(WXEntryActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Config.APP_ID, true);
        api.registerApp(Config.APP_ID);
        logger.error("------------------------------------");
        try {
            boolean handled = api.handleIntent(getIntent(),this);//交给SDK处理，结果回调onReq/onResp
            // An intent the SDK does not recognise produces no callback, so the activity closes
            // itself here. An exception during handling is only printed, and the activity stays
            // open.
            if(!handled){
                logger.error("参数不合法，未被SDK处理，退出");
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        api.handleIntent(data,this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent, which getUserInfo later reuses as
        // the result intent. finish is called right after handleIntent, whatever requests the
        // callback started.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        logger.error("baseReq:"+JSON.toJSONString(baseReq));
    }

    @Override
    public void onResp(BaseResp baseResp) {
        logger.error("baseResp:--A"+JSON.toJSONString(baseResp));
        logger.error("baseResp--B:"+baseResp.errStr+","+baseResp.openId+","+baseResp.transaction+","+baseResp.errCode);
        String result = null;
        // Round-trips the response through JSON to copy its fields into WXBaseRespEntity, whose
        // getCode supplies the authorization code on the ERR_OK path.
        WXBaseRespEntity wxBaseRespEntity = JSON.parseObject(JSON.toJSONString(baseResp),WXBaseRespEntity.class);
        // Only the cancel, denied and default branches finish here. ERR_OK keeps the activity
        // alive until getUserInfo finishes it. Every branch sets result, which is shown as a toast
        // after the switch.
        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_BAN:
                logger.debug("签名错误");
                result = "签名错误";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                logger.debug("发送取消");
                result = "发送取消";
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                result = "发送成功";
                getAccessToken(wxBaseRespEntity);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                logger.debug("发送被拒绝");
                result = "发送被拒绝";
                finish();
                break;
            default:
                result = "发送返回";
                finish();
                break;
        }
        Toast.show(MyApplication.getAppContext(), result, 1, 1);
    }
    /**
     * Exchanges the authorization code for tokens using grant_type authorization_code. onError
     * only logs, which leaves the activity open. A parsed response hands both token fields to
     * SPUtils whatever their values. If the access token is null, the refresh token is read back
     * from storage and, when non-null, used to retry through getRefreshAccessToken.
     */
    private void getAccessToken(WXBaseRespEntity wxBaseRespEntity){
        OkHttpUtils
                .get()
                .url("https://api.weixin.qq.com/sns/oauth2/access_token")
                .addParams("appid",Config.APP_ID)
                .addParams("secret",Config.APP_SECRET)
                .addParams("code",wxBaseRespEntity.getCode())
                .addParams("grant_type","authorization_code")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        logger.error("请求错误..");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        logger.error("getAccessToken response received");
                        WXAccessTokenEntity wxAccessTokenEntity = JSON.parseObject(s,WXAccessTokenEntity.class);
                        if(null!=wxAccessTokenEntity){
                            SPUtils.getInstance().setLocalString("refresh_token",wxAccessTokenEntity.getRefresh_token(),"weixin");
                            SPUtils.getInstance().setLocalString("access_token",wxAccessTokenEntity.getAccess_token(),"weixin");
                            if(null!=wxAccessTokenEntity.getAccess_token()){
                                getUserInfo(wxAccessTokenEntity);
                            }else{
                                String refreshToken = SPUtils.getInstance().getLocalString("refresh_token","weixin");
                                if(null!=refreshToken){
                                    getRefreshAccessToken(refreshToken);
                                }
                            }
                        }else{
                            logger.error("获取失败");
                        }
                    }
                });
    }
    /**
     * Requests fresh tokens with the stored refresh token and stores both results. It then calls
     * getUserInfo without checking whether an access token came back.
     */
    private  void getRefreshAccessToken(String refreshToken){
        OkHttpUtils
                .get()
                .url("https://api.weixin.qq.com/sns/oauth2/refresh_token")
                .addParams("appid",Config.APP_ID)
                .addParams("secret",Config.APP_SECRET)
                .addParams("grant_type","refresh_token")
                .addParams("refresh_token",refreshToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        logger.error("请求错误..");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        logger.error("getRefreshAccessToken  response received");
                        WXAccessTokenEntity wxAccessTokenEntity = JSON.parseObject(s,WXAccessTokenEntity.class);
                        if(null!=wxAccessTokenEntity){
                            SPUtils.getInstance().setLocalString("refresh_token",wxAccessTokenEntity.getRefresh_token(),"weixin");
                            SPUtils.getInstance().setLocalString("access_token",wxAccessTokenEntity.getAccess_token(),"weixin");
                            getUserInfo(wxAccessTokenEntity);
                        }else{
                            logger.error("获取失败");
                        }

                    }
                });
    }

    /**
     * Fetches the profile using the access token and openid from the token response. The avatar
     * URL is taken from the parsed WXUserInfo.
     */
    private void getUserInfo(WXAccessTokenEntity wxAccessTokenEntity){
        OkHttpUtils
                .get()
                .url("https://api.weixin.qq.com/sns/userinfo")
                .addParams("access_token", wxAccessTokenEntity.getAccess_token())
                .addParams("openid",wxAccessTokenEntity.getOpenid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        logger.error("获取错误..");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        logger.error("getUserInfo userInfo:"+s);
                        WXUserInfo wxUserInfo = JSON.parseObject(s,WXUserInfo.class);
                        logger.error("微信登录资料已获取，后续未完成");
                        String headUrl = wxUserInfo.getHeadimgurl();
                        logger.error("头像Url:"+headUrl);
                        SPUtils.getInstance().setLocalString("headUrl",headUrl,"login");
                        // The activity's current intent is reused as the result intent, carrying
                        // headUrl with result code 0. finish then delivers it to the activity that
                        // started this one for a result, if there is one.
                        Intent intent = getIntent();
                        intent.putExtra("headUrl",headUrl);
                        setResult(0,intent);
                        finish();

                    }
                });

    }
}
