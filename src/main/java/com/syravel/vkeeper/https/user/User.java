/*
 * Carries the username and password for signing in; both fields are null until their setters are
 * called.
 */
package com.syravel.vkeeper.https.user;

/**
 * 登录账号与密码
 */
public class User {

    private String username;
    private String password;

    public User() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
