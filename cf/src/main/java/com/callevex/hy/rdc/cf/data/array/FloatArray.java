package com.callevex.hy.rdc.cf.data.array;

import com.callevex.hy.rdc.cf.data.ArrayData;

import java.text.NumberFormat;

/**
 * Wraps a float[]. Elements are formatted like boxed Float values when FORMAT is configured.
 */
public class FloatArray extends ArrayData {
    private float[] data;

    public FloatArray(float[] data) {
        this.data = data;
    }

    @Override
    protected String getElement(int index) {
        NumberFormat nf = getNumberFormatter();
        return null == nf ? String.valueOf(data[index]) : nf.format(data[index]);
    }

    @Override
    protected int size() {
        return data.length;
    }
}
