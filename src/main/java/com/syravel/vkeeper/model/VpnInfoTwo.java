/*
 * Read-only holder for a school's dial servers, with one ServersBean per operator entry; values
 * arrive only by reflective deserialization.
 */
package com.syravel.vkeeper.model;

import java.util.List;

/**
 * 学校的拨号服务器：{"schoolId","servers":[{"isp","serverAddress","updateAddress","port"}]};
 * isp is "CMCC" or "CTCC".
 */
public class VpnInfoTwo {

    private String schoolId;
    /**
     * Stays null when the reply has no "servers" key, so callers must check it before iterating.
     */
    private List<ServersBean> servers;

    public String getSchoolId() {
        return schoolId;
    }

    public List<ServersBean> getServers() {
        return servers;
    }

    public static class ServersBean {
        private String isp;
        private String serverAddress;
        private String updateAddress;
        private String port;

        public String getIsp() {
            return isp;
        }

        public String getServerAddress() {
            return serverAddress;
        }

        public String getUpdateAddress() {
            return updateAddress;
        }

        public String getPort() {
            return port;
        }
    }
}
