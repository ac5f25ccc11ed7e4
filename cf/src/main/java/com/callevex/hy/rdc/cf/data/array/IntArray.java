/*
 * Backs ArrayData with an int[] held by reference. size is its length, and an index past it throws
 * ArrayIndexOutOfBoundsException.
 */
package com.callevex.hy.rdc.cf.data.array;

import com.callevex.hy.rdc.cf.data.ArrayData;

/**
 * Wraps an int[]. Elements come back as text.
 */
public class IntArray extends ArrayData {
    private int[] data;

    public IntArray(int[] data) {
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
