/*
 * Stores, reads and removes named attributes of any object type.
 */
package cn.com.seltevo.portal;

/**
 * 执行上下文。
 */
public interface Context {
    void setAttribute(String name, Object value);

    Object getAttribute(String name);

    void removeAttribute(String name);
}
