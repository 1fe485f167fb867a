/*
 * Loads the FindInfo list from Config.FINDURL and keeps the last 200 body in SPUtils under
 * Config.FINDS, so that copy can be served when a request fails. getFindList builds its own
 * OkHttpClient for each call, sends the GET asynchronously and answers through FindListener on
 * OkHttp's callback thread. It returns fresh data on 200 and the stored copy on network failure or
 * any other status. It calls onError when the stored value is null or when reading the body fails.
 */
package com.syravel.vkeeper.https.find;

import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.token.HttpLoggingInterceptor;
import com.syravel.vkeeper.model.FindInfo;
import com.syravel.vkeeper.utils.GsonUtil;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FindBiz implements IFindBiz {
    public FindBiz() {
    }

    @Override
    public void getFindList(final FindListener findListener) {
        Request request = new Request.Builder()
                .url(Config.FINDURL)
                .get()
                .build();
        // Each call gets a separate client with a 15 s connect timeout, 300 s read and write
        // timeouts, retry on connection failure and a network logging interceptor; it does not use
        // the client from MyApplication.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .writeTimeout(300, TimeUnit.SECONDS)
                .addNetworkInterceptor(new HttpLoggingInterceptor())
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String json = SPUtils.getInstance().getLocalString(Config.FINDS, Config.FINDS);
                if (json != null) {
                    List<FindInfo> findInfoList = GsonUtil.GsonToList(json, FindInfo.class);
                    findListener.onSuccess(findInfoList);
                } else {
                    findListener.onError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.code() == 200) {
                        String json = response.body().string();
                        // The raw body is cached before parsing, so a later failed request can
                        // fall back to it.
                        SPUtils.getInstance().setLocalString(Config.FINDS, json, Config.FINDS);
                        List<FindInfo> findInfoList = GsonUtil.GsonToList(json, FindInfo.class);
                        findListener.onSuccess(findInfoList);
                    } else {
                        String json = SPUtils.getInstance().getLocalString(Config.FINDS, Config.FINDS);
                        if (json != null) {
                            List<FindInfo> findInfoList = GsonUtil.GsonToList(json, FindInfo.class);
                            findListener.onSuccess(findInfoList);
                        } else {
                            findListener.onError();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    findListener.onError();
                }
            }
        });
    }
}
