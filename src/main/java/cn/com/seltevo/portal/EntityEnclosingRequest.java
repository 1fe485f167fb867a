/*
 * Extends a control request with a message entity carrying its body.
 */
package cn.com.seltevo.portal;

/**
 * 带实体的控制请求。
 */
public interface EntityEnclosingRequest extends Request {
    PortalEntity getEntity();
}
