package cn.privenex.sdk.report.flow;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Chained puts for request parameters, kept in the order they were put.
 */
public class MapBuilder {
    private final Map<String, String> map = new LinkedHashMap<>();

    public MapBuilder put(String key, String value) {
        map.put(key, value);
        return this;
    }

    /**
     * The live map, not a copy: later puts still show in it.
     */
    public Map<String, String> build() {
        return map;
    }
}
