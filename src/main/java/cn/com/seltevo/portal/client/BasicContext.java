/*
 * Implements Context over a HashMap. HashMap is not synchronized, so concurrent writers need
 * outside locking.
 */
package cn.com.seltevo.portal.client;

import cn.com.seltevo.portal.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Map-backed context; null values are kept.
 */
public class BasicContext implements Context {
    private final Map<String, Object> attributes = new HashMap<>();

    @Override
    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    @Override
    public Object getAttribute(String name) {
        // Returns null both for a missing name and for a name stored with null.
        return attributes.get(name);
    }

    @Override
    public void removeAttribute(String name) {
        attributes.remove(name);
    }
}
