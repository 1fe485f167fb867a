/*
 * Downloads the server list from Config.VPN_IP, finds the entries whose school id equals num,
 * saves the host, update address and port of each of their servers through SPUtils, then reports
 * through the listener. vpn returns at once because the call is enqueued, and the listener runs
 * later on an OkHttp background thread. Stored values are therefore ready only once onSuccess
 * arrives.
 */
package com.syravel.vkeeper.https.user;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.token.HttpLoggingInterceptor;
import com.syravel.vkeeper.model.VpnInfoTwo;
import com.syravel.vkeeper.utils.GsonUtil;
import com.syravel.vkeeper.utils.SPUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CallBiz implements ICallBiz {


    @Override
    public void vpn(final getListener listener, final String num) {
        // A fresh client is built on each call, and with 300-second read and write timeouts a
        // stalled server can delay either callback for minutes.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .writeTimeout(300, TimeUnit.SECONDS)
                .addNetworkInterceptor(new HttpLoggingInterceptor())
                .build();
        client.newCall(new Request.Builder()
                .url(Config.VPN_IP)
                .get()
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Every IOException, not only a timeout, gets this same fixed message.
                        listener.onError("请求超时，请开4g退出重新登录客户端");

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int code = response.code();
                        Log.e("school num is ", num);
                        String data = response.body().string();
                        Log.e("info", data);
                        if (code == 200) {
                            try {
                                List<VpnInfoTwo> infoTwoList = GsonUtil.GsonToList(data, VpnInfoTwo.class);
                                if (infoTwoList.size() > 0) {
                                    boolean isSuccess = false;
                                    // The loop does not stop at a match, so every entry with this
                                    // id writes its servers in order. Example: with ids "A" and
                                    // "B" and num "B", the first entry is skipped and the servers
                                    // of the second are stored.
                                    for (VpnInfoTwo infoTwo : infoTwoList) {
                                        if (infoTwo.getSchoolId().equals(num)) {
                                            isSuccess = true;
                                            List<VpnInfoTwo.ServersBean> serversBean = infoTwo.getServers();
                                            for (VpnInfoTwo.ServersBean bean : serversBean) {
                                                Log.e("school name", infoTwo.getSchoolId());
                                                Log.e("getIsp ", bean.getIsp());
                                                Log.e("getServerAddress ", bean.getServerAddress());
                                                // The server's ISP is the third argument, in the
                                                // place where GetUserInfoBiz passes
                                                // Config.USER_INFO. Two servers with the same ISP
                                                // write the same keys, and the later one is written
                                                // last.
                                                SPUtils.getInstance().setLocalString(Config.VPNHOST,bean.getServerAddress(),bean.getIsp());
                                                SPUtils.getInstance().setLocalString(Config.VPNIP,bean.getUpdateAddress(),bean.getIsp());
                                                SPUtils.getInstance().setLocalString(Config.VPNPORT,bean.getPort(),bean.getIsp());

                                            }
                                        }
                                    }
                                    // A matching entry with an empty server list still counts as
                                    // success while storing nothing.
                                    if (!isSuccess) {
                                        listener.onError("未获取到当前学校拨号配置");
                                    } else {
                                        listener.onSuccess();
                                    }
                                } else {
                                    // An empty array gets the same message as malformed JSON.
                                    listener.onError("解析数据异常");
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                listener.onError("解析数据异常");
                            }

                        } else if (code == 500) {
                            // Only 500 means an unknown school; any other non-200 status gets the
                            // generic message.
                            listener.onError("不存在这个学校");
                        } else {
                            listener.onError("异常信息");
                        }
                    }
                });
    }
}
