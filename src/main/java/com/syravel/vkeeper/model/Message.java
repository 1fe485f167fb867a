/*
 * Holds one push message, read-only after parsing: a title, an image, a page to open and a product
 * pid.
 */
package com.syravel.vkeeper.model;

/**
 * 推送消息：{"image_url","web_url","pid","title"}
 */
public class Message {

    private String image_url;
    private String web_url;
    private String pid;
    private String title;

    public String getImage_url() {
        return image_url;
    }

    public String getWeb_url() {
        return web_url;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }
}
