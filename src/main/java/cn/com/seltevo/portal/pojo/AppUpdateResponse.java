/*
 * Maps an app update check reply to JSON through Jackson: the outer response carries one nested
 * object under the key "app", and the nested class exposes it through the AppUpdate interface. The
 * annotations bind snake-case JSON keys to camel-case fields, and each setter lets Jackson or a
 * caller fill one field.
 */
package cn.com.seltevo.portal.pojo;

import cn.com.seltevo.portal.AppUpdate;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Null fields are left out when written, so a reply with no app object has no "app" key; primitive
 * upToDate is never null, so it is always written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AppUpdateResponse extends RemoteResponse {
    /**
     * Same text as the JSON key of the app field, which takes its name from the field.
     */
    public static final String NAME = "app";
    @JsonProperty
    private AppUpdateSupport app;

    public AppUpdateSupport getApp() {
        return app;
    }

    public void setApp(AppUpdateSupport app) {
        this.app = app;
    }

    public static class AppUpdateSupport implements AppUpdate {
        @JsonProperty("version")
        private String remoteVersion;
        @JsonProperty("os")
        private String supportedOs;
        @JsonProperty("up_to_date")
        private boolean upToDate;

        @JsonProperty("download_url")
        private String downloadUrl;

        @Override
        public String getRemoteVersion() {
            return remoteVersion;
        }

        @Override
        public String getSupportedOs() {
            return supportedOs;
        }

        @Override
        public boolean isUpToDate() {
            return upToDate;
        }

        public void setUpToDate(boolean upToDate) {
            this.upToDate = upToDate;
        }

        public void setRemoteVersion(String remoteVersion) {
            this.remoteVersion = remoteVersion;
        }

        public void setSupportedOs(String supportedOs) {
            this.supportedOs = supportedOs;
        }

        @Override
        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        @Override
        public String toString() {
            return "AppUpdateSupport{" +
                    "remoteVersion='" + remoteVersion + '\'' +
                    ", supportedOs='" + supportedOs + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", upToDate=" + upToDate +
                    '}';
        }
    }
}
