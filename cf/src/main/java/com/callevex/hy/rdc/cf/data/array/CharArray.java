/*
 * Backs ArrayData with a char[] held by reference. Each char becomes a one-character string, so
 * 'A' gives "A" and not its code 65.
 */
package com.callevex.hy.rdc.cf.data.array;

import com.callevex.hy.rdc.cf.data.ArrayData;

/**
 * Wraps a char[]. Elements come back as text.
 */
public class CharArray extends ArrayData {
    private char[] data;

    public CharArray(char[] data) {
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
