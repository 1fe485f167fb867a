/*
 * Asks the server at Config.SEND_MSG to send a message code, posting phone and type as form fields
 * without any authorisation header. On status 200 the reply is parsed into a Msg, whose phone and
 * code are written to SPUtils under the MSG store and then passed to the listener. A failed call
 * gives error 1 and any other status its own code, and all listener calls happen on OkHttp's
 * callback thread.
 */
package com.syravel.vkeeper.https.msg.sendMsg;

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

public class MsgBiz implements IMsgBiz {

    private static final Logger logger= LoggerFactory.getLogger(MsgBiz.class);
    @Override
    public void getMsgCode(final GetMsgListener getMsgListener,String phone,String type) {
        FormBody body=new FormBody.Builder()
                .add("phone", phone)
                .add("type",type)
                .build();
        // Unlike the other requests here, no token header is added, so this call does not read a
        // token from SPUtils.
        Request request=new Request.Builder()
                .url(Config.SEND_MSG)
                .post(body)
                .build();

        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getMsgListener.onError(1);
                logger.error(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code=response.code();
                logger.error("get message code is "+code);
                if (code == 200){
                    logger.error("get msg is success");
                    String json=response.body().string();
                    Msg msg= GsonUtil.GsonToBean(json,Msg.class);
                    // Saving before onSuccess means a listener that reads SPUtils inside its
                    // callback already sees the new phone and code.
                    SPUtils.getInstance().setLocalString(Config.PHONE,msg.getPhone(),Config.MSG);
                    SPUtils.getInstance().setLocalString(Config.CODE,msg.getCode(),Config.MSG);
                    getMsgListener.onSuccess(msg);
                }else {
                    getMsgListener.onError(code);
                }
            }
        });
    }
}
