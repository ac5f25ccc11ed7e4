/*
 * Backs ArrayData with a boolean[] held by reference. size is the array length, and each element
 * goes through String.valueOf, so true gives "true".
 */
package com.callevex.hy.rdc.cf.data.array;

import com.callevex.hy.rdc.cf.data.ArrayData;

/**
 * Wraps a boolean[]. Elements come back as text.
 */
public class BooleanArray extends ArrayData {
    private boolean[] data;

    public BooleanArray(boolean[] data) {
        this.data = data;
    }

    @Override
    protected String getElement(int index) {
        return String.valueOf(data[index]);
    }

    @Override
    protected int size() {
        return data.length;
    }
}
