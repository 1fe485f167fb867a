package com.syravel.vkeeper.model;

/**
 * 按手机号查到的账号：{"uid","username","mobile","ou"}; uid is null for no account.
 */
public class CheckPhoneInfo {

    private String uid;

    public String getUid() {
        return uid;
    }
}
