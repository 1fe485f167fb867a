/*
 * Jackson binds the nonce and challenge keys of the authentication node into these fields and
 * skips any other key. A key that is absent leaves its field, and so its getter, null.
 */
package cn.com.seltevo.portal.pojo;

import cn.com.seltevo.portal.Authentication;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The reply's "authentication" node: the server's challenge.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationSupport implements Authentication {
    @JsonProperty
    private String nonce;
    @JsonProperty
    private String challenge;

    @Override
    public String getNonce() {
        return nonce;
    }

    @Override
    public String getChallenge() {
        return challenge;
    }
}
