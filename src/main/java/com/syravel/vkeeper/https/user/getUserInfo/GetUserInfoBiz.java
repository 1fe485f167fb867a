/*
 * Fetches the signed-in user's profile with the stored token, copies selected fields into SPUtils
 * under Config.USER_INFO, then tells the listener. getUserInfo enqueues a GET to
 * Config.GET_USER_INFO, so results arrive on an OkHttp background thread. Every store write
 * happens before onSuccess, so the listener may read the stored values at once. Errors carry
 * either the HTTP status or 1 for a network failure.
 */
package com.syravel.vkeeper.https.user.getUserInfo;

import com.google.gson.JsonSyntaxException;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.token.HttpLoggingInterceptor;
import com.syravel.vkeeper.https.user.UserInfo;
import com.syravel.vkeeper.utils.GsonUtil;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetUserInfoBiz implements IGetUserInfoBiz {
    private static final Logger logger = LoggerFactory.getLogger(GetUserInfoBiz.class);

    @Override
    public void getUserInfo(final GetUserListener getUserListener) {

        // Connect and read time out after 15 seconds and writes after 300, and a new client is
        // built on each call.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .writeTimeout(300, TimeUnit.SECONDS)
                .addNetworkInterceptor(new HttpLoggingInterceptor())
                .build();
        client.newCall(new Request.Builder()
                .url(Config.GET_USER_INFO)
                .get()
                .addHeader(Config.AUTHORIZATION, SPUtils.getInstance().getToken())
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.error(e.toString());
                        // The value 1 marks a transport failure such as a timeout or refused
                        // connection; it is not a valid HTTP status, so it cannot be mistaken for
                        // one.
                        getUserListener.onError(1);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int code = response.code();
                        logger.error("get user info response code is "+code);
                        // A 401 body is only logged here. Control then falls through to the final
                        // else, which reports onError(401). The body is read only once, because
                        // the 401 and 200 checks exclude each other.
                        if (code == 401){
                            String string = response.body().string();
                            logger.info("get userinfo by token is success" + code + string);

                        }
                        if (code == 200) {
                            String string = response.body().string();
                            logger.info("get userinfo by token is success" + code + string);
                            try {
                                // GsonToBean runs before any store write, so a body that fails to
                                // parse here leaves every earlier stored value unchanged.
                                UserInfo userInfo = GsonUtil.GsonToBean(string, UserInfo.class);
                                SPUtils.getInstance().setLocalString(Config.UID, userInfo.getPerson().getUid(), Config.USER_INFO);
                                SPUtils.getInstance().setLocalString(Config.USERNAME, userInfo.getPerson().getUsername(), Config.USER_INFO);
                                SPUtils.getInstance().setLocalString(Config.SCHOONAME, userInfo.getOrg().getLocalityName(), Config.USER_INFO);
                                SPUtils.getInstance().setLocalString(Config.OU, userInfo.getPerson().getOu(), Config.USER_INFO);
                                String address = userInfo.getPerson().getPostalAddress();
                                logger.error("address"+address);
                                // For a non-null address without a hyphen nothing is written, so
                                // campus, dormitory and room number keep their previous values.
                                if (address!=null){
                                    // address is "campus-dormitory-number", later parts optional
                                    if (address.contains("-")){
                                        // String.split drops trailing empty parts. "North-7" gives
                                        // length 2 (campus North, dormitory 7, number cleared),
                                        // "North-" gives length 1 (only campus), and "-7" gives an
                                        // empty campus. Four or more parts, as in "A-B-C-D", match
                                        // no branch and write nothing.
                                        String[] add = address.split("-");
                                        if (add.length==1){
                                            SPUtils.getInstance().setLocalString(Config.CAMPUS,add[0], Config.USER_INFO);
                                            SPUtils.getInstance().setLocalString(Config.DORMITORY,null, Config.USER_INFO);
                                            SPUtils.getInstance().setLocalString(Config.DormNumber,null,Config.USER_INFO);
                                        }else if (add.length==2){
                                            SPUtils.getInstance().setLocalString(Config.CAMPUS,add[0], Config.USER_INFO);
                                            SPUtils.getInstance().setLocalString(Config.DORMITORY,add[1], Config.USER_INFO);
                                            SPUtils.getInstance().setLocalString(Config.DormNumber,null,Config.USER_INFO);
                                        }else if (add.length==3){
                                            SPUtils.getInstance().setLocalString(Config.CAMPUS,add[0],Config.USER_INFO);
                                            SPUtils.getInstance().setLocalString(Config.DORMITORY,add[1],Config.USER_INFO);
                                            SPUtils.getInstance().setLocalString(Config.DormNumber,add[2],Config.USER_INFO);
                                        }
                                    }
                                }else {
                                    // A null address clears all three parts, unlike an address
                                    // with no hyphen.
                                    SPUtils.getInstance().setLocalString(Config.CAMPUS,null,Config.USER_INFO);
                                    SPUtils.getInstance().setLocalString(Config.DORMITORY,null, Config.USER_INFO);
                                    SPUtils.getInstance().setLocalString(Config.DormNumber,null,Config.USER_INFO);
                                }
                                logger.info(userInfo.getPerson().getOu()+"  school ");
                                // Missing identification clears the ID number and real name, so
                                // values stored by an earlier call are not kept.
                                if (userInfo.getIdentification() != null) {
                                    SPUtils.getInstance().setLocalString(Config.CN, userInfo.getIdentification().getIdNumber(), Config.USER_INFO);
                                    SPUtils.getInstance().setLocalString(Config.ISNAME, userInfo.getIdentification().getRealName(), Config.USER_INFO);
                                } else{
                                    SPUtils.getInstance().setLocalString(Config.CN,null, Config.USER_INFO);
                                    SPUtils.getInstance().setLocalString(Config.ISNAME,null,Config.USER_INFO);
                                }
                                // Unlike identification, a null mobile leaves any stored mobile in
                                // place.
                                if (userInfo.getPerson().getMobile() != null) {
                                    SPUtils.getInstance().setLocalString(Config.MOBILE, userInfo.getPerson().getMobile(), Config.USER_INFO);
                                }
                                // Every STUDENT_ID_ASSOCIATED_USER entry with a username
                                // overwrites SCHOOL_NUM, so the last such entry wins. With none,
                                // SCHOOL_NUM keeps its earlier value.
                                if (userInfo.getUsers() != null && userInfo.getUsers().size() > 0) {
                                    for (UserInfo.UsersBean usersBean : userInfo.getUsers()
                                    ) {
                                        if (usersBean.getType() != null) {
                                            if (usersBean.getType().equals("STUDENT_ID_ASSOCIATED_USER") && usersBean.getUsername() != null) {
                                                SPUtils.getInstance().setLocalString(Config.SCHOOL_NUM, usersBean.getUsername(), Config.USER_INFO);
                                            }
                                        }
                                    }
                                }
                                getUserListener.onSuccess();
                            } catch (JsonSyntaxException e) {
                                // A malformed body is logged and reported as an error with the
                                // HTTP code, here 200.
                                e.printStackTrace();
                                logger.error(e.getMessage());
                                getUserListener.onError(code);
                            }

                        } else {
                            // Any status other than 200, including 401 and other 2xx codes, is
                            // passed through as the error code.
                            getUserListener.onError(code);
                        }
                    }
                });
    }
}
