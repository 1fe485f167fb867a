/*
 * Accumulates multi-valued request parameters in a map of names to value arrays, appending to any
 * values already stored under a name. create(map) builds on the caller's own map, and build
 * returns a read-only view of it, so later setParameter calls still show through that view.
 */
package cn.com.seltevo.portal.util;

import cn.com.seltevo.portal.Asserts;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ParameterBuilder {
    private Map<String, String[]> parameters;

    private ParameterBuilder() {
        this(new HashMap<String, String[]>());
    }

    private ParameterBuilder(Map<String, String[]> parameters) {
        this.parameters = parameters;
    }

    public static ParameterBuilder create() {
        return new ParameterBuilder();
    }

    public static ParameterBuilder create(Map<String, String[]> map) {
        return new ParameterBuilder(map);
    }

    public ParameterBuilder setParameter(String param, String value) {
        Asserts.notNull(param);
        Asserts.notNull(value);
        if (!parameters.containsKey(param)) {
            parameters.put(param, new String[]{value});
        } else {
            String[] array = parameters.get(param);

            // Arrays are fixed-length, so each append copies into an array one longer: ["1"] plus
            // "2" gives ["1","2"].
            String[] newArray = new String[array.length + 1];

            System.arraycopy(array, 0, newArray, 0, array.length);
            newArray[array.length] = value;

            parameters.put(param, newArray);
        }

        return this;
    }

    public ParameterBuilder setParameter(String param, String[] values) {
        if (!parameters.containsKey(param)) {
            // A new name stores the caller's array itself; unlike the single-value overload,
            // neither the name nor the array is checked for null.
            parameters.put(param, values);
        } else {
            String[] existedValues = parameters.get(param);

            String[] newValues = new String[existedValues.length + values.length];

            System.arraycopy(existedValues, 0, newValues, 0, existedValues.length);
            System.arraycopy(values, 0, newValues, existedValues.length, values.length);

            parameters.put(param, newValues);
        }
        return this;
    }

    public Map<String, String[]> build() {
        return Collections.unmodifiableMap(parameters);
    }
}
