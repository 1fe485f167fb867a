/*
 * Asks a remote account endpoint whether a phone number is registered, and reports the answer to a
 * CheckListener on OkHttp's callback thread after checkPhoneIsRegister has already returned. Each
 * call builds its own OkHttpClient with a 15 s connect timeout and 300 s read and write timeouts,
 * then sends an asynchronous GET. Status 200 calls onSuccess(""). Status 400 calls onError with
 * the integer "code" field from the JSON body. Any other status calls onError with the HTTP status
 * itself. A transport failure or an unparsable 400 body calls onError(1).
 */
package com.syravel.vkeeper.https.register.checkPhone;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckPhoneRegisterBiz implements ICheckPhoneIsRegister {

    private static final Logger logger = LoggerFactory.getLogger(CheckPhoneRegisterBiz.class);

    /**
     * Holds the service code parsed from the latest 400 body until it is handed to onError. It is
     * written on the callback thread.
     */
    private int serviceCode;

    @Override
    public void checkPhoneIsRegister(final CheckListener checkListener, String phone) {
        // The phone value goes into the URL path exactly as given, with no encoding.
        String url = "https://api.account-host.example/v1/account/user/" + phone + "/person";
        //获取 okhttpclient 对象
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)               //设置连接超时时间 15秒
                .readTimeout(300, TimeUnit.SECONDS)                  //设置读取超时时间 300秒
                .writeTimeout(300, TimeUnit.SECONDS)                 //设置写入超时时间 300秒
                .build();

        Request request = new Request.Builder()                     //获取 request 对象
                .url(url)
                .get()
                .build();                                               //最后一步调用 build()

        /**
         异步请求，子线程操作
         */
        final Call call = okHttpClient.newCall(request);            //使用上面步骤的到的 request 创建 call（回调）对象
        call.enqueue(new Callback() {                           //回调排队，等待执行
            @Override
            public void onFailure(Call call, IOException e) {       //请求失败时回调
                logger.error(e.getMessage());
                // 1 marks a request that got no response at all. The same value is also reported
                // for a 400 body that cannot be parsed.
                checkListener.onError(1);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                //返回数据不为空，字符串转换
                String resultBean = response.body().string();
                if (code == 200) {
                    //输出返回结果
                    logger.error("get response msg is " + code);
                    checkListener.onSuccess("");
                } else if(code == 400){
                    logger.error("get response msg is " + resultBean);
                    try {
                        JSONObject jsonObject = new JSONObject(resultBean);
                        // For example, a body of {"code":1002} leads to onError(1002). getInt
                        // throws JSONException if the field is missing or not numeric.
                        serviceCode = jsonObject.getInt("code");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        checkListener.onError(1);
                        // Returning here keeps the listener from receiving a second onError with
                        // whatever serviceCode held before.
                        return;
                    }
                    logger.error("get response code is " + code);
                    checkListener.onError(serviceCode);
                } else {
                    logger.error("get response msg is " + resultBean);
                    logger.error("get response code is " + code);
                    // For example, a 500 response leads to onError(500).
                    checkListener.onError(code);
                }
            }
        });

    }
}
