/*
 * Holds one array element already rendered as text by ArrayData. It is a leaf, so key and index
 * lookups throw and toString returns the stored text.
 */
package com.callevex.hy.rdc.cf.data;

public class PrimitiveData extends Data {
    private String data;

    PrimitiveData(String data) {
        this.data = data;
    }

    @Override
    public Data getSubData(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Data getSubData(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasManyElements() {
        return false;
    }

    @Override
    public int length() {
        return 1;
    }

    @Override
    public String toString() {
        return data;
    }
}
