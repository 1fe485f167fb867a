/*
 * Fetches a school list from Config.SCHOOL_INFO using the application's shared OkHttpClient, and
 * hands it asynchronously to a SchoolListener. When the status is 200, the raw JSON is first
 * stored through SPUtils under "school_list", then converted into SchoolInfo objects for
 * onSchoolList. A network failure, any other status, an unreadable body or malformed JSON each
 * produce the argument-less onError. Callbacks arrive on OkHttp's thread rather than on the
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
 * 学校数据
 */
public class SchoolBiz implements ISchoolListener {

    private static final Logger logger = LoggerFactory.getLogger(SchoolBiz.class);

    @Override
    public void getSchoolList(final SchoolListener schoolListener) {
        Request request = new Request.Builder()  //  get请求
                .get()
                .url(Config.SCHOOL_INFO)
                .build();

        // Timeouts and interceptors come from the client that MyApplication shares; this class
        // configures none.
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
                            // Any status other than 200, a 201 for example, takes the error
                            // branch.
                            if (code == 200) {
                                final String resultBean = response.body().string();
                                // Caching comes before parsing, so the stored copy exists even
                                // when parsing then fails.
                                SPUtils.getInstance().setLocalString("school_list", resultBean, "school_list");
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
