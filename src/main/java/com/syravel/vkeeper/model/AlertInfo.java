/*
 * Holds one pop-up notice for a school, read-only after parsing: the school it belongs to, a page
 * to open and an image.
 */
package com.syravel.vkeeper.model;

/**
 * 弹窗公告：{"schoolId","webUrl","imageUrl"}
 */
public class AlertInfo {

    private String schoolId;
    private String webUrl;
    private String imageUrl;

    public String getSchoolId() {
        return schoolId;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
