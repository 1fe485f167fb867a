/*
 * Loads banner images for one value of ou. An unauthenticated GET to Config.BANNER returns a JSON
 * array of ImageBanner groups. The first group whose ou matches supplies the image list passed to
 * the BannerListener. A non-200 status, a network failure, no match or an empty match all end in
 * onError, which carries no reason.
 */
package com.syravel.vkeeper.https.banner;

import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.model.ImageBanner;
import com.syravel.vkeeper.utils.GsonUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BannerBiz implements IBannerBiz {
    private static final Logger logger = LoggerFactory.getLogger(BannerBiz.class);
    private List<ImageBanner.ImageBannerBean> image_banner;

    @Override
    public void getBanner(final String ou, final BannerListener bannerListener) {
        final Request request = new Request.Builder().get().url(Config.BANNER).build();
        MyApplication.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                bannerListener.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    String results = response.body().string();
                    List<ImageBanner> lists = GsonUtil.GsonToList(results, ImageBanner.class);
                    // Only the first match counts because of the break, e.g. groups with ou "A",
                    // "B", "B" and ou "B" take the images of the second group.
                    for (ImageBanner temp : lists) {
                        if (temp.getOu().equals(ou)) {
                            image_banner = temp.getImage_banner();
                            for (ImageBanner.ImageBannerBean bean : image_banner) {
                                logger.info(bean.getImage_url());
                            }
                            break;
                        }
                    }
                    // Success needs at least one image, so a matched group with an empty list
                    // still ends in onError.
                    if (image_banner != null && image_banner.size() > 0) {
                        bannerListener.onSuccess(image_banner);
                    } else {
                        bannerListener.onError();
                    }
                } else {
                    bannerListener.onError();
                }

            }
        });
    }
}
