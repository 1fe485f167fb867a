/*
 * A mutable holder for a user's real-name and network-access details: name, ID number, campus,
 * dormitory and room. Every field is a String that stays null until its setter runs, and nothing
 * here checks the values.
 */
package com.syravel.vkeeper.model;

/**
 * 实名与上网信息：姓名、身份证号、校区、宿舍楼、房间号
 */
public class OnlineInfo {

    private String realName;
    private String idNumber;
    private String campus;
    private String dormitory;
    /**
     * Keeps the underscore in its name, as do its getter and setter.
     */
    private String dorm_number;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getCampus() {
        return campus;
    }

    public void setCampus(String campus) {
        this.campus = campus;
    }

    public String getDormitory() {
        return dormitory;
    }

    public void setDormitory(String dormitory) {
        this.dormitory = dormitory;
    }

    public String getDorm_number() {
        return dorm_number;
    }

    public void setDorm_number(String dorm_number) {
        this.dorm_number = dorm_number;
    }
}
