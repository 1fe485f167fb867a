package cn.com.seltevo.portal.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 在线会话。The id goes in the path of get, update and disconnect; the token is sent as the
 * session_token credential; update_interval is the keep-alive period in seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Session {
    @JsonProperty
    private String id;
    @JsonProperty
    private String token;
    @JsonProperty
    private String context;
    @JsonProperty("update_interval")
    private int updateInterval;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getContext() {
        return context;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    @Override
    public String toString() {
        return "Session{" + "id='" + id + '\'' + ", context='" + context + '\'' + ", updateInterval=" + updateInterval + '}';
    }
}
