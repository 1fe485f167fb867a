/*
 * Checks each HTTP response that passes through an OkHttp client. It turns server error statuses
 * and JSON error codes into toasts and EventBus string events, and refreshes the login token when
 * the server reports it invalid. intercept sends the request, then isTokenExpired reads the status
 * and, for 400 and 401, the JSON body; a true result makes intercept call getNewToken and send the
 * request once more. getNewToken posts the stored refresh token on a separate client, stores the
 * new tokens through SPUtils and keeps the combined token in a field. When no refresh token is
 * stored, or the refresh returns a status other than 200 or 0, it shows a message and calls exit.
 */
package com.syravel.vkeeper.https.token;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.TokenInfo;
import com.syravel.vkeeper.utils.GsonUtil;
import com.syravel.vkeeper.utils.SPUtils;
import com.syravel.vkeeper.utils.UmengEventUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance can serve concurrent calls; only getNewToken is synchronized, and apart from the
 * toast field, the token field it writes is the only mutable state.
 */
public class TokenInterceptor implements Interceptor {
    private RefreshTokenBiz iRefreshToken;
    private static final Logger logger = LoggerFactory.getLogger(TokenInterceptor.class);

    /**
     * Last token built by a successful refresh, as token type, a space, then access token. It
     * stays null until the first success and keeps its value when a later refresh fails, so
     * getNewToken can return it again.
     */
    private String token;
    /**
     * Last toast built by showToast; written only on the main thread through the Handler used for
     * code 2008.
     */
    private Toast toast;

    /**
     * String events posted on EventBus for subscribers to match: SERVER_ERROR goes with code 1021
     * and USER_NAME_ERROR with code 1022 in a 400 body.
     */
    public static final String SERVER_ERROR = "server_error";
    public static final String USER_NAME_ERROR = "user_name_error";

    /**
     * CARD_IS_EXITS goes with 400 code 1036, PRODUCT_DOWN with 3003, ORDER_NUM with 3009, and
     * HTTP_SUCCESS with every 200 status.
     */
    public static final String CARD_IS_EXITS = "card_is_exits";
    public static final String ORDER_NUM = "order_num";
    public static final String PRODUCT_DOWN = "product_down";
    public static final String HTTP_SUCCESS = "http_success";

    /**
     * Sends the request once, and at most once more when isTokenExpired reports an invalid token.
     * The second call goes through chain.proceed, so it reaches only the interceptors after this
     * one. Its response is returned as is, with no second isTokenExpired check, which keeps a
     * token that is still rejected from starting another refresh loop.
     */
    public Response intercept(Chain chain)
            throws IOException {
        Request request = chain.request();
        //根据返回信息判断token是否有效，这一步需要根据自己的业务需求判断，只要判断token失败就需要刷新token再发请求
        Response response = chain.proceed(request);
        logger.error("response.code=" + response.code());
        // isTokenExpired also shows toasts and posts events as side effects, so it must run
        // exactly once for each response here.
        if (isTokenExpired(response)) {
            //同步请求方式，获取最新的Token
            String newToken = getNewToken();
            if (newToken != null) {
                // header replaces any Authorization value already on the request, so the stale
                // token is not sent along with the new one. The value is the combined string from
                // getNewToken, for example Bearer abc from type Bearer and access token abc.
                Request newRequest = chain.request().newBuilder().header(Config.AUTHORIZATION, newToken)
                        .build();
                //再失败一次就只能作罢
                return chain.proceed(newRequest);
            }
            // With no token to use, the request is sent again as an unchanged copy of the
            // original, old headers included.
            request = chain.request().newBuilder().build();
            return chain.proceed(request);
        }
        return response;
    }

    /**
     * 根据Response，判断Token是否失效
     */
    private boolean isTokenExpired(Response response) {
        // Returns true only for a 401 whose JSON "error" is "invalid_token", or a 400 whose JSON
        // "code" is 1016, 1003, 1008, 1011 or 1012. For the other handled statuses the body is
        // peeked here (read whole into a copy), so the caller can still read it. A 200 body, and
        // the bodies of unlisted statuses such as 503, are left unread.
        if (response.code() == 200) {
            // The thread prepares a Looper, posts, calls quitSafely and then loop. loop therefore
            // handles only messages already due and returns, so the thread ends instead of waiting
            // forever. Every EventBus post and plain toast below uses this same pattern.
            new Thread() {
                public void run() {
                    Looper.prepare();
                    EventBus.getDefault().post(HTTP_SUCCESS);
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }.start();
        }
        if (response.code() == 500) {
            try {
                // If peeking fails, the exception is logged and no toast is shown, because the
                // toast call comes after the read.
                String errorString = response.peekBody(Long.MAX_VALUE).string();
                logger.error(errorString);
                Toast("服务器繁忙请稍后再试");
            } catch (IOException e) {
                e.printStackTrace();
                logger.error(e.getMessage());
            }
            return false;
        }
        // Only a JSON body whose error field is exactly invalid_token leads to a refresh. A body
        // that is not JSON, or has no error field, throws JSONException and shows the 401 toast. A
        // valid body with another error value returns false with no toast.
        if (response.code() == 401) {
            try {
                // Peeked, so the caller can still read the body.
                String errorString = response.peekBody(Long.MAX_VALUE).string();
                logger.error(errorString);
                JSONObject object = new JSONObject(errorString);
                String error = object.getString("error");
                // Reached only after the body parsed and had an error field, so bodies that fail
                // to parse are not sent to Umeng.
                UmengEventUtils.getInstance().SetUmeng(MyApplication.getAppContext(), errorString, "seriver_error");
                logger.error(error);
                if (error.equals("invalid_token")) {
                    return true;
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                logger.error(e.getMessage());
                Toast("401 未允许的授权");
            }
            return false;
        }
        // Statuses 403 to 407, 501 and 502 share one pattern: peek and log the body, show a fixed
        // message, return false. A read failure only prints its stack trace, with no log line and
        // no toast.
        if (response.code() == 403) {
            try {
                String errorString = response.peekBody(Long.MAX_VALUE).string();
                logger.error(errorString);
                Toast("403 禁止执行访问 ");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        if (response.code() == 404) {
            try {
                String errorString = response.peekBody(Long.MAX_VALUE).string();
                logger.error(errorString);
                Toast("请求地址没有找到，请联系管理员 ");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        if (response.code() == 405) {
            try {
                String errorString = response.peekBody(Long.MAX_VALUE).string();
                logger.error(errorString);
                Toast("405 不允许此方法 ");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        if (response.code() == 406) {
            try {
                String errorString = response.peekBody(Long.MAX_VALUE).string();
                logger.error(errorString);
                Toast("406 不可接受 ");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        if (response.code() == 407) {
            try {
                String errorString = response.peekBody(Long.MAX_VALUE).string();
                logger.error(errorString);
                Toast("407 需要代理身份验证 ");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        if (response.code() == 501) {
            try {
                String errorString = response.peekBody(Long.MAX_VALUE).string();
                logger.error(errorString);
                Toast("501 未实现 ");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        if (response.code() == 502) {
            try {
                String errorString = response.peekBody(Long.MAX_VALUE).string();
                logger.error(errorString);
                Toast("502 网关出错  ");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }


        // A 400 body must be JSON with an integer code field; otherwise JSONException lands in the
        // catch below and the method returns false without a toast. The code is compared with each
        // value in turn, and a code with no branch also returns false silently.
        if (response.code() == 400) {
            try {
                // Peeked, so the caller can still read the body.
                String errorString = response.peekBody(Long.MAX_VALUE).string();
                logger.error(errorString);
                JSONObject object = new JSONObject(errorString);
                int error = object.getInt("code");
                // The Umeng event is recorded for each 400 whose code parsed, before any branch
                // runs.
                UmengEventUtils.getInstance().SetUmeng(MyApplication.getAppContext(), errorString, "seriver_error");
                //以下错误码按token失效处理，刷新token后重发请求
                if (error == 1016) {
                    return true;
                }
                if (error == 1003) {
                    return true;
                }
                if (error == 1008) {
                    return true;
                }
                if (error == 1011) {
                    return true;
                }
                if (error == 1012) {
                    return true;
                }
                // Every branch from here on returns false, so no refresh happens and the 400
                // response goes back to the caller; each branch only adds a message or an event.
                if (error == 1019) {
                    logger.error("update pwd error is 1019");
                    Toast("原始密码错误");
                    return false;
                }
                if (error == 1021) {
                    logger.error("add card error is 1021");
                    // 1021 posts SERVER_ERROR on its own Looper thread and shows no toast.
                    new Thread() {
                        public void run() {
                            Looper.prepare();
                            EventBus.getDefault().post(SERVER_ERROR);
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    }.start();
                    return false;
                }
                if (error == 1022) {
                    // 1022 both posts USER_NAME_ERROR and shows a toast. They run on two separate
                    // threads, so their order is not fixed.
                    new Thread() {
                        public void run() {
                            Looper.prepare();
                            EventBus.getDefault().post(USER_NAME_ERROR);
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    }.start();
                    Toast("用户名或密码错误");
                    return false;
                }
                if (error == 1023) {
                    logger.error("user is exists error is 1023");
                    Toast("手机号已经存在");
                    return false;
                }
                if (error == 1024) {
                    logger.error("user no found error is 1024");
                    Toast("当前用户不存在请前往注册");
                    return false;
                }

                if (error == 1026) {
                    Toast("学校不能为空");
                    return false;
                }

                if (error == 1027) {
                    Toast("用户类型不对");
                    return false;
                }

                if (error == 1032) {
                    Toast("用户类型错误");
                    return false;
                }

                if (error == 1033) {
                    Toast("JSON格式不对");
                    return false;
                }

                if (error == 1036) {
                    new Thread() {
                        public void run() {
                            Looper.prepare();
                            EventBus.getDefault().post(CARD_IS_EXITS);
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    }.start();
                    return false;
                }
                if (error == 1403) {
                    logger.error("update pwd error is 1403");
                    Toast("请退出重新登录");
                    return false;
                }
                if (error == 2001) {
                    logger.error("add order error is 2001");
                    Toast("手机号码不符合返费规则，请修改");
                    return false;
                }
                if (error == 2002) {
                    logger.error("send msg  error is 2002");
                    Toast("手机号码不符合返费规则，请修改");
                    return false;
                }
                if (error == 2003) {
                    logger.error("add order error is 2003");
                    Toast("验证码错误");
                    return false;
                }
                if (error == 2004) {
                    logger.error("send msg  error is 2004");
                    Toast("短信发送失败,请稍后尝试获取");
                    return false;
                }
                if (error == 2005) {
                    logger.error("pay order error is 2005");
                    Toast("订单已经支付");
                    return false;
                }
                if (error == 2006) {
                    logger.error("pay order error is 2006");
                    Toast("订单已经完成");
                    return false;
                }
                if (error == 2007) {
                    logger.error("pay order error is 2007");
                    Toast("订单已经取消");
                    return false;
                }
                if (error == 2008) {
                    logger.error("Person has variable,can not deleted 2008");
                    // Code 2008 is the only one whose message uses showToast with an image, posted
                    // to the main Looper instead of a new thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            // showToast builds the toast itself, so it runs on the main thread,
                            // whose Looper shows and hides the toast.
                            showToast("销户失败，当前宽带账户仍有账期，\n请在套餐结束后再进行销户", R.drawable.destory_closed);
                        }
                    });
                    return false;
                }
                if (error == 3001) {
                    logger.error("add order error is 3001");
                    Toast("单价已经修改");
                    return false;
                }
                if (error == 3002) {
                    logger.error("add order error is 3002");
                    Toast("无效的订单");
                    return false;
                }
                if (error == 3003) {
                    logger.error("add order error is 3003");
                    // 3003 posts PRODUCT_DOWN with no toast; the Runnable form runs the same
                    // Looper steps as the Thread subclasses, and 3009 does the same with
                    // ORDER_NUM.
                    new Thread(new Runnable() {
                        public void run() {
                            Looper.prepare();
                            EventBus.getDefault().post(PRODUCT_DOWN);
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    }).start();

                    return false;
                }
                if (error == 3005) {
                    logger.error("delete order error is 3005");
                    Toast("订单已经删除");
                    return false;
                }
                if (error == 3006) {

                    Toast("订单不存在");
                    return false;
                }
                if (error == 3007) {

                    Toast("订单状态已改变");
                    return false;
                }
                if (error == 3008) {

                    Toast("学校不匹配");
                    return false;
                }
                if (error == 3009) {
                    new Thread(new Runnable() {
                        public void run() {
                            Looper.prepare();
                            EventBus.getDefault().post(ORDER_NUM);
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    }).start();
                    return false;
                }
                if (error == 3010) {

                    Toast("已购买过同类产品，并且超过了数量限制");
                    return false;
                }
                if (error == 5001) {

                    logger.error("get products  error is 5001");
                    Toast("产品不存在");
                    return false;
                }
                if (error == 5002) {

                    Toast("定价不存在");
                    return false;
                }
                if (error == 5003) {

                    Toast("模板不存在");
                    return false;
                }

                if (error == 5009) {

                    Toast("无效产品状态");
                    return false;
                }

                if (error == 5010) {

                    Toast("无效产品类型");
                    return false;
                }

                if (error == 5401) {

                    logger.error("add order error is 5401");
                    Toast("请输入短信验证码");
                    return false;
                }

                if (error == 8001) {
                    logger.error("find mos product error is 8001");
                    Toast("激活码已经存在");
                    return false;
                }

                if (error == 8002) {

                    logger.error("put mos order error is 8002");
                    Toast("激活码不存在，请更换");
                    return false;
                }
                if (error == 8003) {
                    logger.error("put mos order error is 8003");
                    Toast("激活码已被激活，请更换");
                    return false;
                }
                if (error == 8004) {

                    logger.error("put mos order error is 8004");
                    Toast("激活码没有完成");
                    return false;
                }

                if (error == 8005) {
                    logger.error("put mos order error is 8005");
                    Toast("激活码已失效，请更换");
                    return false;
                }
                if (error == 8006) {
                    logger.error("put mos order error is 8006");
                    Toast("激活记录不存在");
                    return false;
                }

                if (error == 9001) {

                    logger.error("error is 9001");
                    Toast("未知错误");
                    return false;
                }


                if (error == 9002) {

                    logger.error("error is 9001");
                    Toast("连不上查询服务器");
                    return false;
                }

                if (error == 13001) {

                    logger.error("error is 13001");
                    Toast("返话费记录不存在");
                    return false;
                }

                if (error == 13002) {

                    logger.error("error is 13002");
                    Toast("只有失败的返话费记录可以再次修改，提交审核");
                    return false;
                }

                if (error == 13008) {

                    logger.error("server  error is 13008");
                    Toast("只能修改自己的返费记录");
                    return false;

                }
                if (error == 13010) {

                    logger.error("error is 13010");
                    Toast("此手机号正在参与返费活动，不可再次参与，请更换");
                    return false;
                }

                // These compare the body field, not the status, so an HTTP 400 whose body code is
                // 500 shows the same message as an HTTP 500 status.
                if (error == 500) {

                    logger.error("server  error is 500");
                    Toast("服务器繁忙请稍后再试");
                    return false;
                }

                if (error == 400) {

                    logger.error("server  error is 400");
                    Toast("错误请求");
                    return false;
                }

            } catch (JSONException | IOException e) {
                e.printStackTrace();
                logger.error(e.getMessage());
            }

            return false;
        }
        return false;
    }

    /**
     * Each message gets a new thread that prepares a Looper, hands the toast to the main thread,
     * and ends once its own queue is empty. Inside this method, Toast.LENGTH_LONG names the
     * Android class, not this method.
     */
    private void Toast(String error) {
        new Thread() {
            public void run() {
                Looper.prepare();
                // The app's Toast class is named in full because android.widget.Toast is imported
                // under the same simple name.
                com.syravel.vkeeper.utils.Toast.show(MyApplication.getAppContext(),
                        error, Toast.LENGTH_LONG, 1);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Must run on the main thread, as the Handler call for code 2008 does. The image is inserted
     * at index 0 of the toast's LinearLayout view, so it comes before the message text.
     */
    private void showToast(String str, Integer imageRes) {
        toast = Toast.makeText(MyApplication.getAppContext(), str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageView = new ImageView(MyApplication.getAppContext());
        imageView.setImageResource(imageRes);
        toastView.addView(imageView, 0);
        toast.show();
    }

    /**
     * Called by getNewToken when no refresh token is stored or the refresh is refused. It calls
     * Clear for the Config keys LOCAL_FILE_USER, USER_INFO and LOCAL_TOKEN, then posts the string
     * event NO_SUCCESS on a Looper thread. It does not reset the token field.
     */
    private void exit() {
        try {
            SPUtils.getInstance().Clear(Config.LOCAL_FILE_USER);
            SPUtils.getInstance().Clear(Config.USER_INFO);
            SPUtils.getInstance().Clear(Config.LOCAL_TOKEN);
            new Thread() {
                public void run() {
                    Looper.prepare();
                    EventBus.getDefault().post("NO_SUCCESS");
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }.start();
        } catch (NullPointerException e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /**
     * Synchronized: requests that find the token expired at the same time refresh one after
     * another, each with the refresh token that the one before stored.
     */
    private synchronized String getNewToken() throws IOException {
        try {
            // The refresh token read here is the one the last successful refresh stored under
            // REFRESH_TOKEN in LOCAL_FILE_USER.
            String refreshToken = SPUtils.getInstance().getLocalString(Config.REFRESH_TOKEN, Config.LOCAL_FILE_USER);
            // A new client is built for each refresh without this interceptor, so the refresh
            // call's own response never reaches isTokenExpired and cannot start another refresh.
            if (refreshToken != null) {
                //请求刷新
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(300, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .writeTimeout(300, TimeUnit.SECONDS)
                        .addNetworkInterceptor(new HttpLoggingInterceptor())
                        .build();
                RequestBody formBody = new FormBody.Builder()
                        .add("refreshToken", refreshToken)
                        .build();
                // Sent as a form POST with the field refreshToken, carrying the current
                // Authorization value from SPUtils.getToken.
                Request request = new Request.Builder()
                        .url(Config.REFRESH_TOKEN_URL)
                        .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                        .post(formBody)
                        .build();
                Response response = client.newCall(request).execute();
                // Status 200 or 0 counts as success. Any other status closes the response, shows a
                // re-login toast and calls exit.
                if (response.code() == 200 || response.code() == 0) {
                    //body只能被调用一次
                    String tokenBody = response.body().string();
                    // The combined string is token_type, a space and access_token, so type Bearer
                    // with access token abc gives Bearer abc. LOCAL_TOKEN gets the combined string
                    // and TOKEN the bare access token.
                    TokenInfo tokenResult = GsonUtil.GsonToBean(tokenBody, TokenInfo.class);
                    token = tokenResult.getToken_type() + " " + tokenResult.getAccess_token();
                    SPUtils.getInstance().setTokenSeconds(tokenResult.getExpires_in());
                    SPUtils.getInstance().setLocalString(Config.TOKEN, tokenResult.getAccess_token(), Config.LOCAL_FILE_USER);
                    SPUtils.getInstance().setLocalString(Config.LOCAL_TOKEN, token, Config.LOCAL_FILE_USER);
                    // REFRESH_TOKEN is overwritten with the new refresh token, so the next refresh
                    // sends that one.
                    SPUtils.getInstance().setLocalString(Config.REFRESH_TOKEN, tokenResult.getRefresh_token(), Config.LOCAL_FILE_USER);
                    // The current time in milliseconds is stored alongside the expires_in seconds
                    // set above.
                    SPUtils.getInstance().setTokenTime(System.currentTimeMillis());
                } else {
                    response.close();
                    //todo 跳转登录
                    Toast("登录信息失效，请重新登录");
                    exit();
                }
            } else {
                //todo 跳转登录
                Toast("登录信息失效，请重新登录");
                exit();
            }
        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Returns the field, not a local. After a failed refresh the caller gets the token from
        // the last success in this instance, or null if there was none. Only null makes intercept
        // resend the unchanged request.
        return token;
    }
}
