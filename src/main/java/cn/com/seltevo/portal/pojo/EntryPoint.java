package cn.com.seltevo.portal.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * HTTP method (GET, POST or DELETE), the path from "/" and whether requests are signed.
 */
public class EntryPoint {
    @JsonProperty
    private String method;
    @JsonProperty
    private String url;
    @JsonProperty("auth")
    private boolean auth;

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public boolean requiresAuth() {
        return auth;
    }

    @Override
    public String toString() {
        return method + " " + url + (auth ? " (auth)" : "");
    }
}
