package cn.com.seltevo.portal.pojo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A reply about the session. The "session" key must be present (null when there is none), so a
 * plain error reply does not bind.
 */
public class SessionResponse extends RemoteResponse {
    private final Session session;

    @JsonCreator
    public SessionResponse(@JsonProperty(value = "session", required = true) Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }
}
