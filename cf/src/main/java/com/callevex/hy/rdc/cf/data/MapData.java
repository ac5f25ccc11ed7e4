/*
 * Wraps a Map so keys become sub-data; it counts as one element and has no index access.
 */
package com.callevex.hy.rdc.cf.data;

import java.util.Map;

public class MapData extends Data {
    private Map map;

    MapData(Map map) {
        this.map = map;
    }

    @Override
    public Data getSubData(String key) {
        // A missing key and a key mapped to null both yield empty text, the latter through
        // DataParser.
        if (!map.containsKey(key)) {
            return new StringData("");
        }
        return DataParser.parse(map.get(key));
    }

    @Override
    public Data getSubData(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasManyElements() {
        return false;
    }

    @Override
    public int length() {
        return 1;
    }
}
