package cn.com.seltevo.portal.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The reply envelope. The authentication and authorization nodes are read apart from the body, so
 * they never stop a reply from binding; any other unknown key does, which tells the reply types
 * apart.
 */
@JsonIgnoreProperties({"authentication", "authorization"})
public class RemoteResponse {
    @JsonProperty
    private int error;
    @JsonProperty
    private String description;

    public int getError() {
        return error;
    }

    public String getDescription() {
        return description;
    }
}
