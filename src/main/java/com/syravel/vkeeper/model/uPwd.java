/*
 * Mutable holder for the three fields of a change-password form; it never compares newPwd with
 * checkPwd, so any matching check happens in callers.
 */
package com.syravel.vkeeper.model;

/**
 * 修改密码：原密码、新密码、确认密码
 */
public class uPwd {

    private String oldPwd;
    private String newPwd;
    private String checkPwd;

    public String getOldPwd() {
        return oldPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public String getCheckPwd() {
        return checkPwd;
    }

    public void setCheckPwd(String checkPwd) {
        this.checkPwd = checkPwd;
    }
}
