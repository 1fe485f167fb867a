/*
 * Contract for fetching banner images for a given key, delivered as ImageBannerBean items or a
 * bare error.
 */
package com.syravel.vkeeper.https.banner;

import com.syravel.vkeeper.model.ImageBanner;

import java.util.List;

public interface IBannerBiz {
    void getBanner(String school, BannerListener bannerListener);

    interface BannerListener {
        void onSuccess(List<ImageBanner.ImageBannerBean> image_banner);

        void onError();
    }
}
