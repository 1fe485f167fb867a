/*
 * Registration body that callers build through the setters and the PersonBean constructor;
 * serialized with Gson, the field names become the JSON keys and person nests inside.
 */
package com.syravel.vkeeper.model;

/**
 * 注册请求：{"verifyCode":"…","person":{"username":phone,"password":…,"ou":…}}
 */
public class UserInfo {

    private String verifyCode;
    /**
     * Stays null until setPerson is called, and Gson by default leaves null fields out of its
     * output.
     */
    private PersonBean person;

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public PersonBean getPerson() {
        return person;
    }

    public void setPerson(PersonBean person) {
        this.person = person;
    }

    public static class PersonBean {
        private String username;
        private String password;
        private String ou;

        public PersonBean(String username, String password, String ou) {
            this.username = username;
            this.password = password;
            this.ou = ou;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }
}
