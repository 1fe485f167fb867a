/*
 * Builds an identity form with an extra "address" field and posts it to Config.REBIND_CARD with
 * the stored token. Results follow the AddCardListener contract: onSuccess(true) on status 200,
 * onError(1) when no response arrives, and the HTTP status otherwise.
 */
package com.syravel.vkeeper.https.card;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.OnlineInfo;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Same contract as AddCardBiz, but also sends a dormitory address to the REBIND_CARD endpoint.
 */
public class BindCardBiz implements IAddCardBiz {
    private static final Logger logger = LoggerFactory.getLogger(BindCardBiz.class);
    @Override
    public void AddCard(OnlineInfo info,final AddCardListener addCardListener) {
        // Joins campus, dormitory and dorm number with hyphens, e.g. "East", "D3" and "402" give
        // "East-D3-402"; a hyphen inside a part is sent as is.
        String dorm = info.getCampus() + "-" + info.getDormitory() + "-" + info.getDorm_number();
        logger.error("realName :" + info.getRealName() + "  address "  + dorm);
        FormBody body=new FormBody
                .Builder()
                .add("realName",info.getRealName())
                .add("idNumber",info.getIdNumber())
                .add("address" , dorm)
                .build();
        final Request request=new Request
                .Builder()
                .url(Config.REBIND_CARD)
                .post(body)
                .addHeader(Config.AUTHORIZATION,SPUtils.getInstance().getToken())
                .build();
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.toString());
                addCardListener.onError(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // As in AddCardBiz, the body is never read and the status alone decides the
                // callback.
                int code=response.code();
                if (code==200){
                    logger.error("add card is success"+code);
                    addCardListener.onSuccess(true);
                }else {
                    logger.error("get code "+code);
                    addCardListener.onError(code);
                }
            }
        });
    }
}
