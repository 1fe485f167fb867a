/*
 * Holds one record of a phone-credit return linked to an order, read-only after parsing.
 */
package com.syravel.vkeeper.model;

/**
 * 返话费记录：{"oid","pid","pName","orderPrice","payedAt","phoneNumber","status","failReason"};
 * payedAt in seconds, status NEW / PROCESSING / SUCCESS / FAILURE / REJECTED / OVER.
 */
public class BackPhoneInfo {

    private String oid;
    private String pid;
    private String pName;
    /**
     * A whole number with no fraction part; a missing key reads as 0.
     */
    private int orderPrice;
    /**
     * Seconds; multiply by 1000 for milliseconds, so 1500000000 becomes 1500000000000L, which fits
     * in the long.
     */
    private long payedAt;
    private String phoneNumber;
    private String status;
    private String failReason;

    public String getOid() {
        return oid;
    }

    public String getPid() {
        return pid;
    }

    public String getPName() {
        return pName;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public long getPayedAt() {
        return payedAt;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getFailReason() {
        return failReason;
    }
}
