/*
 * Posts a person's real name, ID number and a composed address as form fields to a URL supplied by
 * the caller, authorised with the stored token, and reports the result asynchronously. Status 200
 * calls onSuccess without reading the body, a transport failure gives error 1, and any other
 * status is passed on as its own code. The listener runs on OkHttp's callback thread.
 */
package com.syravel.vkeeper.https.online;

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

public class OnlineBiz implements IOnlineBiz {

    private static final Logger logger= LoggerFactory.getLogger(OnlineBiz.class);

    /**
     * url is the complete target URL. The body carries the form fields realName, idNumber and
     * address.
     */
    @Override
    public void AddOnlineInfo(OnlineInfo onlineInfo,String url,final AddOnlineListener addOnlineListener) {
        // The address joins campus, dormitory and dorm number with hyphens. For example, campus
        // "North", dormitory "B" and number "12" give "North-B-12", and a null part appears as the
        // text null through string concatenation.
        String address=onlineInfo.getCampus()+"-"+onlineInfo.getDormitory()+"-"+onlineInfo.getDorm_number();
        logger.error("realName :"+onlineInfo.getRealName()+"   idNumber ："+onlineInfo.getIdNumber()+"  address "+address);
        FormBody body=new FormBody.Builder()
                .add("realName",onlineInfo.getRealName())
                .add("idNumber",onlineInfo.getIdNumber())
                .add("address",address)
                .build();
        Request request=new Request.Builder()
                .url(url)
                .post(body)
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                .build();
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.error(e.toString());
                addOnlineListener.onError(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code=response.code();
                if (code==200){
                    logger.error("add card is success"+code);
                    addOnlineListener.onSuccess();
                }else {
                    logger.error("get code "+code);
                    addOnlineListener.onError(code);
                }
            }
        });
    }
}
