/*
 * Holds a school's banner images, read-only after parsing; ou names the school, and each list
 * entry carries one image address.
 */
package com.syravel.vkeeper.model;

import java.util.List;

/**
 * 学校轮播图：{"ou","image_banner":[{"image_url"}]}
 */
public class ImageBanner {

    private String ou;
    /**
     * Null when the key is missing; keep the underscore, because it matches the JSON key.
     */
    private List<ImageBannerBean> image_banner;

    public String getOu() {
        return ou;
    }

    public List<ImageBannerBean> getImage_banner() {
        return image_banner;
    }

    public static class ImageBannerBean {
        private String image_url;

        public String getImage_url() {
            return image_url;
        }
    }
}
