/*
 * Backs ArrayData with a short[] held by reference. String.valueOf widens each value to int, so
 * (short) -5 gives "-5".
 */
package com.callevex.hy.rdc.cf.data.array;

import com.callevex.hy.rdc.cf.data.ArrayData;

/**
 * Wraps a short[]. Elements come back as text.
 */
public class ShortArray extends ArrayData {
    private short[] data;

    public ShortArray(short[] data) {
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
