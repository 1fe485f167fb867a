/*
 * Holds the four values of a phone rebinding request: the current username with its verification
 * code, and the new username (phone number) with its own code. BindPhoneBiz reads them through the
 * getters and sends each one as a form field with the same name.
 */
package com.syravel.vkeeper.model;

public class BindPhone {

    /**
     * currentUsername: 当前登录用户名
     * verifyCode: 当前登录用户名验证码
     * newUsername: 新用户名（手机号码）
     * newUsernameVerifyCode: 新用户名（手机号码）验证码
     */

    private String currentUsername;
    private String verifyCode;
    private String newUsername;
    private String newUsernameVerifyCode;

    @Override
    public String toString() {
        // The output includes both verification codes along with the two usernames.
        return "BindPhone{" +
                "currentUsername='" + currentUsername + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                ", newUsername='" + newUsername + '\'' +
                ", newUsernameVerifyCode='" + newUsernameVerifyCode + '\'' +
                '}';
    }

    public String getCurrentUsername() {
        return currentUsername;
    }

    public void setCurrentUsername(String currentUsername) {
        this.currentUsername = currentUsername;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getNewUsername() {
        return newUsername;
    }

    public void setNewUsername(String newUsername) {
        this.newUsername = newUsername;
    }

    public String getNewUsernameVerifyCode() {
        return newUsernameVerifyCode;
    }

    public void setNewUsernameVerifyCode(String newUsernameVerifyCode) {
        this.newUsernameVerifyCode = newUsernameVerifyCode;
    }

    /**
     * This constructor leaves every field null, so all four should be set before the object is
     * passed to updateBindPhone.
     */
    public BindPhone() {
    }
    /**
     * The argument order follows the form: the current user, its code, the new user, its code.
     */
    public BindPhone(String currentUsername, String verifyCode, String newUsername, String newUsernameVerifyCode) {
        this.currentUsername = currentUsername;
        this.verifyCode = verifyCode;
        this.newUsername = newUsername;
        this.newUsernameVerifyCode = newUsernameVerifyCode;
    }

}
