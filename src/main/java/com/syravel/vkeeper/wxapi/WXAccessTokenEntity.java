/*
 * Plain holder for the token response. The fields keep the JSON keys' snake_case spelling, since
 * mappers that match by field name need the names equal.
 */
package com.syravel.vkeeper.wxapi;

/**
 * 微信 sns/oauth2/access_token 与 refresh_token 的应答
 */
public class WXAccessTokenEntity {
    private String access_token;
    private String refresh_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
