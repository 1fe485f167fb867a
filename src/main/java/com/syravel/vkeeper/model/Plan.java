/*
 * Holds one page of broadband plans read from the server's JSON, with the page count. Each
 * ContentBean describes one plan: its name, speed, quotas, remaining flow, start and end, length,
 * and whether it is the default plan.
 */
package com.syravel.vkeeper.model;

import java.util.List;

/**
 * 套餐分页：{"content":[{"productName","bandwidth","flowQuota","timeQuota","flowRemaining","startAt",
 * "expireAt","duration","default_plan"}],"totalPages"}; bandwidth in bit/s, startAt and expireAt
 * ISO times, duration in days.
 */
public class Plan {

    private List<ContentBean> content;
    private int totalPages;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public static class ContentBean {
        private String productName;
        /**
         * Divide by 1000000 for Mbit/s, so 100000000 becomes 100. An int holds at most 2147483647,
         * about 2.1 Gbit/s.
         */
        private int bandwidth;
        private long flowQuota;
        private long timeQuota;
        private long flowRemaining;
        /**
         * Text, not epoch seconds; parse it as an ISO time before comparing it or counting days.
         */
        private String startAt;
        private String expireAt;
        private int duration;
        /**
         * Read through isDefault_plan; a missing key reads as false.
         */
        private boolean default_plan;

        public String getProductName() {
            return productName;
        }

        public int getBandwidth() {
            return bandwidth;
        }

        public long getFlowQuota() {
            return flowQuota;
        }

        public long getTimeQuota() {
            return timeQuota;
        }

        public long getFlowRemaining() {
            return flowRemaining;
        }

        public String getStartAt() {
            return startAt;
        }

        public String getExpireAt() {
            return expireAt;
        }

        public int getDuration() {
            return duration;
        }

        public boolean isDefault_plan() {
            return default_plan;
        }
    }
}
