/*
 * Contract for an application access state. authorize runs a request in the current state and
 * returns the response. The two setters take the challenge or token that came back for a request.
 */
package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.Authentication;
import cn.com.seltevo.portal.Authorization;
import cn.com.seltevo.portal.Context;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalException;
import cn.com.seltevo.portal.Request;

/**
 * 应用认证状态。
 */
public interface AccessState {
    EntityEnclosingResponse authorize(Context context, Request request) throws PortalException;

    void setAuthentication(Context context, Request request, Authentication authentication);

    void setAuthorization(Context context, Request request, Authorization authorization);
}
