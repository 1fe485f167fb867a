/*
 * Sends an AddMosOrder to the server as a JSON POST body, authorised with the stored token, and
 * reports the outcome through the listener from OkHttp's asynchronous callback thread. A transport
 * failure is reported as error 1, any non-200 status as that status code, and status 200 as plain
 * success without the body being read.
 */
package com.syravel.vkeeper.https.mos.AddMos;

import com.google.gson.Gson;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.AddMosOrder;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddMosBiz implements IAddMosBiz {

    private static final Logger logger= LoggerFactory.getLogger(AddMosBiz.class);
    @Override
    public void AddMos(AddMosOrder addMosOrder,final MosListener mosListener) {
        Gson gson=new Gson();
        String json=gson.toJson(addMosOrder);
        logger.error(json);
        RequestBody body=RequestBody.create(Config.JSON,json);
        Request request=new Request.Builder()
                .url(Config.ADDMOS)
                .post(body)
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                .build();

        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.getMessage());
                // The value 1 marks a failure with no HTTP response at all, kept apart from real
                // status codes, which start at 100.
                mosListener.onError(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code=response.code();
                // The status is copied out before closing and the body is never consumed, so
                // closing at once releases the connection for both branches.
                response.close();
                if (code==200){
                    mosListener.onSuccess();
                }else {
                    logger.error("put mos order code is"+code);
                    mosListener.onError(code);
                }
            }
        });

    }
}
