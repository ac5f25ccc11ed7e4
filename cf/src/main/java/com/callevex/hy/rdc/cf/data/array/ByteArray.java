/*
 * Backs ArrayData with a byte[] held by reference. String.valueOf prints signed values, so (byte)
 * 0xFF gives "-1".
 */
package com.callevex.hy.rdc.cf.data.array;

import com.callevex.hy.rdc.cf.data.ArrayData;

/**
 * Wraps a byte[]. Elements come back as text.
 */
public class ByteArray extends ArrayData {
    private byte[] data;

    public ByteArray(byte[] data) {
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
