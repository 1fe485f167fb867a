/*
 * Control request whose credentials can be read and replaced.
 */
package cn.com.seltevo.portal;

/**
 * 控制请求。
 */
public interface Request {
    Credentials getCredentials();

    void setCredentials(Credentials credentials);
}
