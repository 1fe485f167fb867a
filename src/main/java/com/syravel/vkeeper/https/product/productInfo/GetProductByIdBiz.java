/*
 * Fetches one product's details by appending the id to a configured endpoint and sending the
 * stored token as the authorization header. The call is queued on the shared OkHttp client, so the
 * listener is called on OkHttp's callback thread, not the caller's. On a 200 reply with a
 * non-empty body, the JSON is parsed to ProductFeatures, cached through SPUtils, then handed to
 * onSuccess. Transport failures, empty bodies and other status codes end in onError.
 */
package com.syravel.vkeeper.https.product.productInfo;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.ProductFeatures;
import com.syravel.vkeeper.utils.GsonUtil;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetProductByIdBiz implements IGetProductInfoByIdBiz {

    private static final Logger logger = LoggerFactory.getLogger(GetProductByIdBiz.class);

    @Override
    public void getProductInfoById(String id, final ProductListener productListener) {

        // The id is joined to the URL as given, with no encoding, so it must already be valid at
        // that position in the URL.
        Request request = new Request.Builder()
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                .get()
                .url(Config.GET_PRODUCT_INFO + id)
                .build();


        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                logger.error(e.toString());
                productListener.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {


                int code = response.code();
                if (code == 200) {
                    String json = response.body().string();
                    // A zero-length body goes to onError instead of the parser.
                    if (json.length() > 0) {
                        logger.info("get product info code " + json);
                        ProductFeatures productFeatures = GsonUtil.GsonToBean(json, ProductFeatures.class);
                        // The raw JSON is cached, not the parsed object, and it is cached before
                        // onSuccess so a listener that reads the cache sees the new value.
                        SPUtils.getInstance().setLocalString(Config.PRODUCT_INFO, json, Config.PRODUCT_INFO);
                        productListener.onSuccess(productFeatures);
                    } else {
                        productListener.onError();
                    }
                } else {

                    logger.error("response code is " + code);
                    productListener.onError();
                }
            }

        });

    }
}
