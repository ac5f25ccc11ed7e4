/*
 * Wraps an arbitrary object as a single value. Key lookups read its fields by reflection, and text
 * output formats Double and Float through the inherited number formatter.
 */
package com.callevex.hy.rdc.cf.data;

import java.lang.reflect.Field;
import java.text.NumberFormat;

public class ObjectData extends Data {
    private Object data;

    ObjectData(Object data) {
        this.data = data;
    }

    @Override
    public Data getSubData(String key) {
        try {
            // Only fields declared on the runtime class itself are found, not inherited ones; a
            // missing name fails as NoSuchFieldException wrapped in RuntimeException.
            Field f = data.getClass().getDeclaredField(key);
            f.setAccessible(true);
            return DataParser.parse(f.get(data));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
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
        Class clazz = data.getClass();
        // Boxed wrappers expose a static TYPE holding their primitive class, e.g. Integer.TYPE is
        // int; other classes lack it and fall to the catch.
        if (isWrapClass(clazz)) {
            if (clazz == Double.class) {
                Double d = (Double) data;
                NumberFormat nf = getNumberFormatter();
                // A null formatter leaves the value as its own toString, so 1.5 prints as "1.5".
                return null == nf ? data.toString() : nf.format(d);
            } else if (clazz == Float.class) {
                Float d = (Float) data;
                NumberFormat nf = getNumberFormatter();
                return null == nf ? data.toString() : nf.format(d);
            } else {
                return data.toString();
            }
        } else {
            return data.toString();
        }
    }

    private static boolean isWrapClass(Class clz) {
        try {
            return ((Class) clz.getField("TYPE").get(null)).isPrimitive();
        } catch (Exception e) {
            return false;
        }
    }
}
