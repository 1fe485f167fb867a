/*
 * Response whose entity is fixed at creation. The challenge and token are attached afterwards
 * through chained setters and stay null until then. empty() gives an EmptyEntity rather than a
 * null entity.
 */
package cn.com.seltevo.portal.client.support;

import cn.com.seltevo.portal.Authentication;
import cn.com.seltevo.portal.Authorization;
import cn.com.seltevo.portal.EntityEnclosingResponse;
import cn.com.seltevo.portal.PortalEntity;
import cn.com.seltevo.portal.client.support.entity.EmptyEntity;

public class ResponseSupport implements EntityEnclosingResponse {
    private final PortalEntity entity;
    private Authentication authentication;
    private Authorization authorization;

    private ResponseSupport(PortalEntity entity) {
        this.entity = entity;
    }

    public static ResponseSupport create(PortalEntity entity) {
        return new ResponseSupport(entity);
    }

    /**
     * A response with nothing in it, for steps that send nothing.
     */
    public static ResponseSupport empty() {
        // A fresh EmptyEntity per call, so no instance is shared between responses.
        return new ResponseSupport(new EmptyEntity());
    }

    @Override
    public PortalEntity getEntity() {
        return entity;
    }

    @Override
    public Authentication getAuthentication() {
        return authentication;
    }

    /**
     * Returns this, so create and both setters can be chained in one expression.
     */
    public ResponseSupport setAuthentication(Authentication authentication) {
        this.authentication = authentication;
        return this;
    }

    @Override
    public Authorization getAuthorization() {
        return authorization;
    }

    public ResponseSupport setAuthorization(Authorization authorization) {
        this.authorization = authorization;
        return this;
    }

    @Override
    public String toString() {
        // Prints only the entity. The challenge and token are left out.
        return "ResponseSupport{" + "entity=" + entity + '}';
    }
}
