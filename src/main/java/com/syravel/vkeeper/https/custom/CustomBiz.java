/*
 * Fetches a list of Custom entries from Config.CUSTOM and stores the school id, name and image URL
 * of the entry whose school id equals the given ou. GetCustom sends an asynchronous GET on the
 * client returned by MyApplication.getOkHttpClient(). The result reaches the caller only through
 * the CustomListerner, which is called on OkHttp's callback thread.
 */
package com.syravel.vkeeper.https.custom;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.Custom;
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

public class CustomBiz implements ICustomBiz {
    private static final Logger logger = LoggerFactory.getLogger(CustomBiz.class);

    @Override
    public void GetCustom(final String ou, final CustomListerner customListerner) {
        final Request request = new Request.Builder()
                .get()
                .url(Config.CUSTOM)
                .build();

        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                customListerner.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 is parsed; any other status goes to onError.
                if (response.code() == 200) {
                    String json = response.body().string();
                    List<Custom> customList = GsonUtil.GsonToList(json, Custom.class);
                    for (Custom custom : customList) {
                        // The first entry matching ou wins and later duplicates are ignored. If no
                        // entry matches, nothing is stored, yet onSuccess is still called.
                        if (custom.getSchoolId().equals(ou)) {
                            SPUtils.getInstance().setLocalString("ou", custom.getSchoolId(), "custom");
                            SPUtils.getInstance().setLocalString("image", custom.getImageUrl(), "custom");
                            SPUtils.getInstance().setLocalString("name", custom.getName(), "custom");
                            break;
                        }
                    }
                    customListerner.onSuccess();
                } else {
                    customListerner.onError();
                }
            }
        });
    }
}
