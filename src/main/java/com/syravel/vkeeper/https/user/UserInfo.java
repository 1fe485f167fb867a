/*
 * Holds the current user's profile as read from the server's JSON: the person's data, the school,
 * the real-name record and a list of linked logins. The classes expose only getters, and each
 * field name matches its JSON key, so renaming a field changes which key fills it.
 */
package com.syravel.vkeeper.https.user;

import java.util.List;

/**
 * 当前用户：{"person":{"uid","username","ou","postalAddress","mobile"},"org":{"localityName"},
 * "identification":{"idNumber","realName"} or null,"users":[{"type","username"}]}.
 * postalAddress is "campus-dormitory-number".
 */
public class UserInfo {

    private PersonBean person;
    private OrgBean org;
    /**
     * Check this for null before reading idNumber or realName from it.
     */
    private IdentificationBean identification;
    /**
     * May hold several entries; find the one you need by its type, not by its position in the
     * list.
     */
    private List<UsersBean> users;

    public PersonBean getPerson() {
        return person;
    }

    public OrgBean getOrg() {
        return org;
    }

    public IdentificationBean getIdentification() {
        return identification;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public static class PersonBean {
        private String uid;
        private String username;
        private String ou;
        /**
         * Split on "-" to get the parts: "East-7-302" gives "East", "7" and "302". If a part
         * itself contains a dash, the split gives more than three pieces.
         */
        private String postalAddress;
        private String mobile;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getOu() {
            return ou;
        }

        public String getPostalAddress() {
            return postalAddress;
        }

        public String getMobile() {
            return mobile;
        }
    }

    public static class OrgBean {
        private String localityName;

        public String getLocalityName() {
            return localityName;
        }
    }

    public static class IdentificationBean {
        private String idNumber;
        private String realName;

        public String getIdNumber() {
            return idNumber;
        }

        public String getRealName() {
            return realName;
        }
    }

    /**
     * type STUDENT_ID_ASSOCIATED_USER holds the student number in username.
     */
    public static class UsersBean {
        private String type;
        private String username;

        public String getType() {
            return type;
        }

        public String getUsername() {
            return username;
        }
    }
}
