/*
 * Holds only the authorization code; there are no fields for other keys.
 */
package com.syravel.vkeeper.wxapi;

/**
 * 微信授权结果（SendAuth.Resp 转成的 JSON）：授权码 code
 */
public class WXBaseRespEntity {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
