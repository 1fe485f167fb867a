/*
 * Keeps only the avatar address from the user info response; there are no fields for other keys.
 */
package com.syravel.vkeeper.wxapi;

/**
 * 微信 sns/userinfo 的应答：头像地址 headimgurl
 */
public class WXUserInfo {
    private String headimgurl;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
