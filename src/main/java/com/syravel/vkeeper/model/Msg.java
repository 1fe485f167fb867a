package com.syravel.vkeeper.model;

/**
 * 短信：{"phone","code"}. Sent to CheckMsgBiz, code carries the product pid.
 */
public class Msg {

    private String phone;
    private String code;

    public Msg() {
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
