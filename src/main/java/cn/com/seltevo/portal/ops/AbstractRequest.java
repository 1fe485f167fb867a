/*
 * Base for portal requests. Each subclass names its operation through getOperation, while the path
 * parameter and credentials are held here. The path parameter stays null unless a subclass or a
 * class in this package calls the protected setter. toString reports the subclass name, operation
 * and path parameter, and leaves the credentials out.
 */
package cn.com.seltevo.portal.ops;

import cn.com.seltevo.portal.Credentials;
import cn.com.seltevo.portal.Request;

/**
 * A portal operation, with an optional path parameter (such as "/sessionId") and its credentials,
 * which start empty.
 */
public abstract class AbstractRequest implements Request {
    private String pathParameter;
    /**
     * Every request starts with its own fresh Credentials, so filling one request's credentials
     * never touches another's.
     */
    private Credentials credentials = new Credentials();

    public abstract PortalOperation getOperation();

    protected void setPathParameter(String pathParameter) {
        this.pathParameter = pathParameter;
    }

    public String getPathParameter() {
        return pathParameter;
    }

    @Override
    public Credentials getCredentials() {
        return credentials;
    }

    @Override
    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{operation=" + getOperation() + ", pathParameter='" + pathParameter + "'}";
    }
}
