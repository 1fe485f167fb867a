/*
 * Contract for one state of the session state machine. Each operation receives the connector, so a
 * state can send the request through it, refuse it by throwing, or switch the connector's current
 * state. setSession records a session returned by the server for the given request.
 */
package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;
import cn.com.seltevo.portal.client.support.DefaultConnector;
import cn.com.seltevo.portal.pojo.Session;

/**
 * 会话状态。
 */
public interface SessionState {
    EntityEnclosingResponse get(DefaultConnector connector, Context context, Request request) throws PortalException;

    EntityEnclosingResponse update(DefaultConnector connector, Context context, Request request) throws PortalException;

    EntityEnclosingResponse disconnect(DefaultConnector connector, Context context, Request request) throws PortalException;

    EntityEnclosingResponse connect(DefaultConnector connector, Context context, Request request) throws PortalException;

    EntityEnclosingResponse find(DefaultConnector connector, Context context, Request request) throws PortalException;

    void setSession(DefaultConnector connector, Request request, Session session);
}
