package com.callevex.hy.rdc.cf.data.array;

import com.callevex.hy.rdc.cf.data.Data;
import com.callevex.hy.rdc.cf.data.DataParser;
import com.callevex.hy.rdc.cf.data.MultiElementData;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an Object[] as CollectionData wraps a List. Key lookup applies the key to every element.
 */
public class ObjectArray extends MultiElementData {
    private Object[] data;

    public ObjectArray(Object[] data) {
        this.data = data;
    }

    @Override
    public Data getSubData(String key) {
        List<Data> subData = new ArrayList<>();
        for (Object item : data) {
            subData.add(DataParser.parse(item).getSubData(key));
        }
        return DataParser.parse(subData);
    }

    @Override
    public Data getSubData(int index) {
        // Negative indexes count from the end, as in CollectionData.
        return DataParser.parse(data[(index + data.length) % data.length]);
    }

    @Override
    public int length() {
        return data.length;
    }
}
