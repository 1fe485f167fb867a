/*
 * Read-only holder for the token response; with no setters or constructor, its fields get values
 * only by reflection, as Gson does, matching JSON keys to these field names.
 */
package com.syravel.vkeeper.model;

/**
 * 登录与刷新 token 的返回：{"access_token","token_type","refresh_token","expires_in"}
 */
public class TokenInfo {

    private String access_token;
    private String token_type;
    private String refresh_token;
    // seconds
    private long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }
}
