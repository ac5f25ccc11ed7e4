package com.callevex.hy.rdc.cf.data.array;

import com.callevex.hy.rdc.cf.data.ArrayData;

import java.text.NumberFormat;

/**
 * Wraps a double[]. Elements are formatted like boxed Double values when FORMAT is configured.
 */
public class DoubleArray extends ArrayData {
    private double[] data;

    public DoubleArray(double[] data) {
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
