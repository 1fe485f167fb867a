/*
 * Submits a phone number and code as form fields to Config.CHECK_MSG with the stored token,
 * asynchronously. On status 200 the reply is parsed into a Msg, and its phone and code are saved
 * to SPUtils under the MSG store before the listener receives it. A transport failure reports
 * error 1 and any other status its own code, and the listener is called on OkHttp's callback
 * thread.
 */
package com.syravel.vkeeper.https.msg.checkMsg;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.Msg;
import com.syravel.vkeeper.utils.GsonUtil;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckMsgBiz implements ICheckMsgBiz {

    private static final Logger logger= LoggerFactory.getLogger(CheckMsgBiz.class);

    @Override
    public void CheckMsg(Msg msg, final CheckMsgListener checkMsgListener) {
        // The value from msg.getCode() is sent under the form key pid, not under a key named code.
        FormBody body=new FormBody.Builder()
                .add("phone",msg.getPhone())
                .add("pid",msg.getCode())
                .build();
        Request request=new Request.Builder()
                .url(Config.CHECK_MSG)
                .post(body)
                .addHeader(Config.AUTHORIZATION,SPUtils.getInstance().getToken())
                .build();
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.toString());
                checkMsgListener.onError(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code=response.code();
                if (code==200){
                    String json=response.body().string();
                    logger.info("get msg is success");
                    Msg msg = GsonUtil.GsonToBean(json,Msg.class);
                    // These values come from the server's reply rather than the request, and they
                    // overwrite whatever MsgBiz stored under the same PHONE and CODE keys.
                    SPUtils.getInstance().setLocalString(Config.PHONE,msg.getPhone(),Config.MSG);
                    SPUtils.getInstance().setLocalString(Config.CODE,msg.getCode(),Config.MSG);
                    checkMsgListener.onSuccess(msg);
                }else {
                    checkMsgListener.onError(code);
                }
            }
        });
    }
}
