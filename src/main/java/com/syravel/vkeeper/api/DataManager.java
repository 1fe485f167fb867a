/*
 * Offers the app's HTTP endpoints as RxJava 1 Observables. request wraps one blocking OkHttp call
 * in a cold Observable, so nothing is sent until a subscription, and each new subscription sends
 * the request again. getList, CheckPhone and sendMsg map the reply text to Gson-parsed models, and
 * findPwd turns it back into a ResponseBody. The singleton keeps no state of its own. The call
 * runs on whatever thread the subscriber chooses.
 */
package com.syravel.vkeeper.api;

import android.content.Context;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.AlertInfo;
import com.syravel.vkeeper.model.CheckPhoneInfo;
import com.syravel.vkeeper.model.Custom;
import com.syravel.vkeeper.model.Msg;
import com.syravel.vkeeper.model.UpdateInfo;
import com.syravel.vkeeper.utils.GsonUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;

/**
 * 接口的 Rx 形式：每个 Observable 在订阅时用共享的 OkHttpClient 发出一次请求，得到回复后 onNext 一次再
 * onCompleted；没有回复或状态不是 200 时 onError。
 */
public class DataManager {

    /**
     * Created lazily in getInstance, which is synchronized so that two threads cannot each build
     * one.
     */
    private static DataManager instance;

    /**
     * context is not kept: the requests go through the application's shared client.
     */
    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * The reply body of request, read whole.
     */
    private Observable<String> request(final Request request) {
        // fromCallable defers the call until subscription time and passes any exception thrown in
        // call() to onError.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // execute blocks the subscribing thread, and Android does not allow network calls
                // on the main thread, so subscribers have to subscribe on a background scheduler.
                Response response = MyApplication.getOkHttpClient().newCall(request).execute();
                try {
                    // Only the status of an error reply is used
                    if (response.code() != 200) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    return response.body().string();
                } finally {
                    // Closing in finally releases the connection both after the body is read and
                    // when a non-200 status throws.
                    response.close();
                }
            }
        });
    }

    private <T> Observable<List<T>> getList(String url, final Class<T> cls) {
        return request(new Request.Builder().url(url).get().build())
                .map(new Func1<String, List<T>>() {
                    @Override
                    public List<T> call(String json) {
                        // Turns the JSON array into a list of cls; an exception thrown while
                        // parsing reaches the subscriber's onError.
                        return GsonUtil.GsonToList(json, cls);
                    }
                });
    }

    public Observable<List<Custom>> getCustomInfo() {
        return getList(Config.CUSTOM, Custom.class);
    }

    public Observable<List<AlertInfo>> getAlertInfo() {
        return getList(Config.ALERT, AlertInfo.class);
    }

    public Observable<List<UpdateInfo>> getUpdateInfo() {
        return getList(Config.UPDATE, UpdateInfo.class);
    }

    /**
     * The account of a phone number; an unknown number is an HTTP 400 (code 1024).
     */
    public Observable<CheckPhoneInfo> CheckPhone(String phone) {
        // Any non-200 reply, including the 400 for an unknown number, arrives in onError as an
        // IOException, and its body is never parsed.
        return request(new Request.Builder()
                .url("https://api.account-host.example/v1/account/user/" + phone + "/person")
                .get()
                .build())
                .map(new Func1<String, CheckPhoneInfo>() {
                    @Override
                    public CheckPhoneInfo call(String json) {
                        return GsonUtil.GsonToBean(json, CheckPhoneInfo.class);
                    }
                });
    }

    /**
     * type: REGISTRATION, RETRIEVE, REBIND or ORDERPHONE.
     */
    public Observable<Msg> sendMsg(String phone, String type) {
        // Sent form-encoded, with the fields phone and type.
        FormBody body = new FormBody.Builder()
                .add("phone", phone)
                .add("type", type)
                .build();
        return request(new Request.Builder().url(Config.SEND_MSG).post(body).build())
                .map(new Func1<String, Msg>() {
                    @Override
                    public Msg call(String json) {
                        return GsonUtil.GsonToBean(json, Msg.class);
                    }
                });
    }

    /**
     * Sets a new password with the RETRIEVE code sent to user's phone. The body is kept in memory,
     * so it can be read on any thread.
     */
    public Observable<ResponseBody> findPwd(String user, String verifyCode, String password, String confirm) {
        FormBody body = new FormBody.Builder()
                .add("user", user)
                .add("verifyCode", verifyCode)
                .add("password", password)
                .add("confirm", confirm)
                .build();
        return request(new Request.Builder().url(Config.FIND_PWD).post(body).build())
                .map(new Func1<String, ResponseBody>() {
                    @Override
                    public ResponseBody call(String text) {
                        // The body text has already been read and the response closed, so the text
                        // is wrapped again as a new in-memory body labelled as JSON.
                        return ResponseBody.create(Config.JSON, text);
                    }
                });
    }
}
