/*
 * Backs ArrayData with a long[] held by reference. Values print in decimal without a suffix, so
 * 9000000000L gives "9000000000".
 */
package com.callevex.hy.rdc.cf.data.array;

import com.callevex.hy.rdc.cf.data.ArrayData;

/**
 * Wraps a long[]. Elements come back as text.
 */
public class LongArray extends ArrayData {
    private long[] data;

    public LongArray(long[] data) {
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
