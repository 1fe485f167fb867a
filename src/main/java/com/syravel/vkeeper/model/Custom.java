/*
 * Holds a school's customer-service entry, read-only after parsing: the school, a picture and a
 * display name.
 */
package com.syravel.vkeeper.model;

/**
 * 学校客服：{"schoolId","imageUrl","name"}
 */
public class Custom {

    private String schoolId;
    private String imageUrl;
    private String name;

    public String getSchoolId() {
        return schoolId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }
}
