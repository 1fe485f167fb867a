/*
 * Fetches product information with an authorised GET request whose URL is Config.GETMOSBYNUM with
 * the given string appended, and hands the result to the listener from OkHttp's background
 * callback thread. On status 200 the raw JSON is first cached in SPUtils under PRODUCT_INFO and
 * then parsed into a MosProductInfo. Network failures become error 1 and other statuses pass
 * through as their own code.
 */
package com.syravel.vkeeper.https.mos.getProductByNum;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.MosProductInfo;
import com.syravel.vkeeper.utils.GsonUtil;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MosBiz implements IMosBiz {

    private static final Logger logger= LoggerFactory.getLogger(MosBiz.class);
    @Override
    public void findMosByNum(String mos,final MosListener mosListener) {
        Request request=new Request.Builder()
                .get()
                .addHeader(Config.AUTHORIZATION,SPUtils.getInstance().getToken())
                .url(Config.GETMOSBYNUM+mos)
                .build();
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.getMessage());
                mosListener.onError(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code=response.code();
                if (code==200){
                    // string() consumes the body, so it can be read only once; that single text is
                    // used both for the local cache and for parsing.
                    String json=response.body().string();
                    SPUtils.getInstance().setLocalString(Config.PRODUCT_INFO,json,Config.PRODUCT_INFO);
                    MosProductInfo mosProductInfo=GsonUtil.GsonToBean(json, MosProductInfo.class);
                    mosListener.onSuccess(mosProductInfo);
                }else {
                    logger.error("get mos product info is "+code);
                    mosListener.onError(code);
                }
            }
        });
    }
}
