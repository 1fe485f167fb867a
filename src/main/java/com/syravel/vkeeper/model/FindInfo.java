/*
 * Holds one entry of the discovery page, read-only after parsing; the field names keep the
 * underscores of the JSON keys.
 */
package com.syravel.vkeeper.model;

/**
 * 发现页条目：{"title","image_url","web_url"}
 */
public class FindInfo {

    private String title;
    private String image_url;
    private String web_url;

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getWeb_url() {
        return web_url;
    }
}
