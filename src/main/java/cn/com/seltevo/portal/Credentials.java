/*
 * Holds string attributes keyed by name in a TreeMap, so iteration always runs in ascending name
 * order. Callers change it through the setters and read it through a view.
 */
package cn.com.seltevo.portal;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * 认证信息，按名称排序的属性集。
 */
public class Credentials {
    private final Map<String, String> attributes = new TreeMap<>();

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    public void clear() {
        attributes.clear();
    }

    public boolean isEmpty() {
        return attributes.isEmpty();
    }

    /**
     * The view follows later changes to this object, and any write through it throws
     * UnsupportedOperationException.
     */
    public Map<String, String> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }
}
