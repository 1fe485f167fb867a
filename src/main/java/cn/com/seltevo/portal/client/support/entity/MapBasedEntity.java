/*
 * Holds request parameters as a map from each name to a string array, and exposes them for
 * reading, appending and removal. The map passed to the constructor is kept, not copied, so
 * setParameter() and removeParameter() also change the caller's map. getParameters() without a
 * name hands out an iterator over a read-only view. get() returns the map itself, and only for a
 * type accepted by the Map check.
 */
package cn.com.seltevo.portal.client.support.entity;

import cn.com.seltevo.portal.Asserts;
import cn.com.seltevo.portal.entity.ParametersEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapBasedEntity extends AbstractPortalEntity implements ParametersEntity {
    private final Map<String, String[]> parameters;
    private final Logger logger = LoggerFactory.getLogger(MapBasedEntity.class);

    public MapBasedEntity(Map<String, String[]> params) {
        Asserts.notNull(params);
        this.parameters = params;
    }

    public String getParameter(String name) {
        String[] vs = parameters.get(name);
        // Only the first value of a multi-valued parameter is returned.
        return vs == null ? null : vs[0];
    }

    public void removeParameter(String name) {
        parameters.remove(name);
    }

    public String[] getParameters(String name) {
        Asserts.notBlank(name);
        return parameters.get(name);
    }

    public MapBasedEntity setParameter(String name, String[] values) {
        // Each value is appended after the existing ones, and a null value is stored as an empty
        // string. For example, setting ["b", null] on a name that already holds ["a"] leaves ["a",
        // "b", ""].
        for (String v : values) {
            if (parameters.containsKey(name)) {
                // 增加参数值。
                List<String> list = new ArrayList<>();
                list.addAll(Arrays.asList(parameters.get(name)));
                list.add(StringUtils.defaultString(v, ""));
                String[] nvs = new String[list.size()];
                nvs = list.toArray(nvs);
                parameters.put(name, nvs);
            } else {
                // 新增参数值。
                String[] nvs = new String[1];
                nvs[0] = StringUtils.defaultString(v, "");
                parameters.put(name, nvs);
            }
        }
        return this;
    }

    @Override
    public Iterator<Map.Entry<String, String[]>> getParameters() {
        return Collections.unmodifiableMap(parameters).entrySet().iterator();
    }

    @Override
    public <T> T get(Class<T> clazz) {
        Asserts.isType(Map.class, clazz);
        return clazz.cast(parameters);
    }

    private String parametersAsString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String[]> entry : parameters.entrySet()) {
            String[] value = entry.getValue();
            if (value != null) {
                sb.append(entry.getKey());
                sb.append('=');
                sb.append(Arrays.toString(value));
                sb.append(", ");
            }
        }

        // Strips the trailing ", " left by the last entry; entries whose array is null are skipped
        // entirely.
        if (sb.length() > 2) {
            sb.delete(sb.length() - 2, sb.length());
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        return "MapBasedEntity{" +
                "parameters=" + parametersAsString() +
                '}';
    }
}
