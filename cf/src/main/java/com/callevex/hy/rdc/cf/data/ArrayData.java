/*
 * Base for array wrappers whose subclasses supply each element already rendered as text; only
 * index access is allowed.
 */
package com.callevex.hy.rdc.cf.data;

public abstract class ArrayData extends MultiElementData{
    @Override
    public Data getSubData(int index) {
        // Adds size once so negative indices count from the end: size 3 and index -1 give 2; an
        // empty array divides by zero.
        index = (index + size()) % size();
        String ele = getElement(index);
        return new PrimitiveData(ele);
    }

    @Override
    public int length() {
        return size();
    }

    @Override
    public Data getSubData(String key) {
        throw new UnsupportedOperationException();
    }

    protected abstract String getElement(int index);

    protected abstract int size();
}
