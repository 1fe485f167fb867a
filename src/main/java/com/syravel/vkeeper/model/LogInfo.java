/*
 * Holds one page of authentication log entries as read from the server's JSON, with the page
 * count. Each ContentBean is one entry. All of its fields are strings, ports and addresses
 * included, so any numeric use needs parsing first.
 */
package com.syravel.vkeeper.model;

import java.util.List;

/**
 * 认证日志分页：{"content":[{"timestamp":"yyyy-MM-dd HH:mm:ss","device","result","operatorType","reason",
 * "mac","nasIp","nasPort","udpIp","nasPortId"}],"totalPages"}
 */
public class LogInfo {

    private List<ContentBean> content;
    private int totalPages;

    public List<ContentBean> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public static class ContentBean {
        /**
         * Text rather than epoch seconds as in the other models; parse it with exactly that
         * pattern, or parsing fails.
         */
        private String timestamp;
        private String device;
        // Access-Accept / Access-Reject
        private String result;
        // authentication / offline
        private String operatorType;
        private String reason;
        private String mac;
        private String nasIp;
        /**
         * Text; Integer.parseInt throws on null or on anything other than digits.
         */
        private String nasPort;
        private String udpIp;
        private String nasPortId;

        public String getTimestamp() {
            return timestamp;
        }

        public String getDevice() {
            return device;
        }

        public String getResult() {
            return result;
        }

        /**
         * result and reason are the only fields with setters, so these two can be replaced after
         * parsing; all the others stay as received.
         */
        public void setResult(String result) {
            this.result = result;
        }

        public String getOperatorType() {
            return operatorType;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getMac() {
            return mac;
        }

        public String getNasIp() {
            return nasIp;
        }

        public String getNasPort() {
            return nasPort;
        }

        public String getUdpIp() {
            return udpIp;
        }

        public String getNasPortId() {
            return nasPortId;
        }
    }
}
