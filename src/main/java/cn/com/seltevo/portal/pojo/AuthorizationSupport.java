/*
 * Jackson binds the token key of the authorization node and ignores other keys. A reply without a
 * token leaves getToken returning null.
 */
package cn.com.seltevo.portal.pojo;

import cn.com.seltevo.portal.Authorization;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The reply's "authorization" node: the client token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthorizationSupport implements Authorization {
    @JsonProperty
    private String token;

    @Override
    public String getToken() {
        return token;
    }
}
