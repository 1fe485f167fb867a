/*
 * Submits a real name and ID number as form fields to Config.ADDCARD with the stored token,
 * reporting to an AddCardListener from OkHttp's callback thread. Status 200 gives onSuccess(true);
 * this class never calls onSuccess with false. A network failure gives onError(1), and any other
 * status is passed through, e.g. 409 becomes onError(409).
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

public class AddCardBiz implements IAddCardBiz {
    private static final Logger logger = LoggerFactory.getLogger(AddCardBiz.class);
    @Override
    public void AddCard(OnlineInfo info, final AddCardListener addCardListener) {
        // Both values come straight from the OnlineInfo getters; this method does not check them
        // before building the form.
        FormBody body=new FormBody
                .Builder()
                .add("realName",info.getRealName())
                .add("idNumber",info.getIdNumber())
                .build();
        final Request request=new Request
                .Builder()
                .url(Config.ADDCARD)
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
                int code=response.code();
                if (code==200){
                    logger.error("add card is success"+code);
                    // The response body is not read; only the status decides the outcome.
                    addCardListener.onSuccess(true);
                }else {
                    logger.error("get code "+code);
                    addCardListener.onError(code);
                }
            }
        });
    }
}
