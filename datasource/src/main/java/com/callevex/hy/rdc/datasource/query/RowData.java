/*
 * Holds one row's values beside the column metadata shared with other rows. String and name-keyed
 * views are built lazily and cached on first request, so repeated calls return the same array or
 * map.
 */
package com.callevex.hy.rdc.datasource.query;

import java.util.HashMap;
import java.util.Map;

public class RowData {
    private ColumnData[] colSet;
    /**
     * toObjectArray returns this array itself, so a caller's changes to it show up in views built
     * afterwards.
     */
    private Object[] origin;
    private String[] strings;
    private Map<String, Object> originMap;
    private Map<String, String> stringMap;

    public RowData(ColumnData[] colSet, Object[] origin) {
        this.colSet = colSet;
        this.origin = origin;
    }

    public Object[] toObjectArray() {
        return origin;
    }

    public String[] toStringArray() throws Exception {
        if (null == strings) {
            strings = new String[colSet.length];
            for (int i = 0; i < colSet.length; i++) {
                // Each cell is converted by its own column's apply.
                strings[i] = colSet[i].apply(origin[i]);
            }
        }
        return strings;
    }

    public Map<String, Object> toObjectMap() {
        if (null == originMap) {
            originMap = new HashMap<>();
            for (int i = 0; i < colSet.length; i++) {
                // Columns that share a name overwrite each other in the HashMap, and the later
                // column wins.
                originMap.put(colSet[i].getColName(), origin[i]);
            }
        }
        return originMap;
    }

    public Map<String, String> toStringMap() throws Exception {
        if (null == stringMap) {
            stringMap = new HashMap<>();
            // Builds the string array first, because the map is filled from strings rather than by
            // converting origin again.
            if (null == strings) {
                toStringArray();
            }

            for (int i = 0; i < colSet.length; i++) {
                stringMap.put(colSet[i].getColName(), strings[i]);
            }
        }
        return stringMap;
    }
}
