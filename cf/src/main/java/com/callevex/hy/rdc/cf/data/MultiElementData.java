/*
 * Marks data that holds several elements, such as collections and arrays.
 */
package com.callevex.hy.rdc.cf.data;

public abstract class MultiElementData extends Data {
    @Override
    public boolean hasManyElements() {
        return true;
    }
}
