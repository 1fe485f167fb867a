/*
 * Fetches the full school list from Config.ALL_SCHOOL_INFO using the application's shared
 * OkHttpClient, and delivers the result asynchronously to a SchoolListener. On status 200 the raw
 * JSON body is cached through SPUtils under "all_school_list", then parsed into SchoolInfo objects
 * and passed to onSchoolList. A network failure, a non-200 status, a body read error or malformed
 * JSON each end in the argument-less onError. Both callbacks run on OkHttp's thread, not on the
 * caller's.
 */
package com.syravel.vkeeper.https.school;

import com.google.gson.JsonSyntaxException;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.SchoolInfo;
import com.syravel.vkeeper.utils.GsonUtil;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 所有学校数据
 */
public class AllSchoolBiz implements ISchoolListener {

    private static final Logger logger = LoggerFactory.getLogger(AllSchoolBiz.class);
    @Override
    public void getSchoolList(final SchoolListener schoolListener) {
        Request request = new Request.Builder()  //  get请求
                .get()
                .url(Config.ALL_SCHOOL_INFO)
                .build();

        // Timeouts and interceptors come from the shared client returned by MyApplication, not
        // from this class.
        MyApplication.getOkHttpClient().newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.error(e.toString());
                        schoolListener.onError();
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            int code = response.code();
                            logger.error("get School list response  code is " + code);
                            // Only 200 counts as success. A 204 or a 304, for example, still ends
                            // in onError.
                            if (code == 200) {
                                final String resultBean = response.body().string();
                                // The body is cached before it is parsed, so a body that later
                                // fails to parse is still stored locally.
                                SPUtils.getInstance().setLocalString("all_school_list", resultBean, "all_school_list");
                                List<SchoolInfo> beanList = GsonUtil.GsonToList(resultBean, SchoolInfo.class);
                                schoolListener.onSchoolList(beanList);
                            } else {
                                schoolListener.onError();
                            }
                        } catch (IOException | JsonSyntaxException e) {
                            e.printStackTrace();
                            logger.error(e.getMessage());
                            schoolListener.onError();
                        }
                    }
                });
    }
}
