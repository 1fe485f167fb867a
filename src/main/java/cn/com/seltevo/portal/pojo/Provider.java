/*
 * Holds the portal's API document as Jackson binds it, and resolves each operation to its entry
 * point by using the operation's action string as the key into the entries map.
 */
package cn.com.seltevo.portal.pojo;

import cn.com.seltevo.portal.ops.PortalOperation;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * The portal's API document: an entry point for each operation, keyed by the operation's action.
 */
public class Provider {
    @JsonProperty
    private String version;
    @JsonProperty
    private Map<String, EntryPoint> entries;

    public EntryPoint getEntryPoint(PortalOperation operation) {
        // A missing map and a missing key are treated alike, so callers get an
        // IllegalStateException naming the action rather than a null entry point.
        EntryPoint entryPoint = entries == null ? null : entries.get(operation.getAction());
        if (entryPoint == null) {
            throw new IllegalStateException("portal provides no entry point for " + operation.getAction());
        }
        return entryPoint;
    }

    @Override
    public String toString() {
        return "Provider{" + "version='" + version + '\'' + ", entries=" + entries + '}';
    }
}
