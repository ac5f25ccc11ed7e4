/*
 * Turns any fill value into a Data node. Null and strings become text, and maps and collections
 * become keyed or multi-element nodes. Arrays are wrapped by component type, and everything else
 * is read field by field through ObjectData. The data classes call back into parse for each child
 * value, so nested structures are wrapped one level at a time as they are read.
 */
package com.callevex.hy.rdc.cf.data;

import com.callevex.hy.rdc.cf.data.array.BooleanArray;
import com.callevex.hy.rdc.cf.data.array.ByteArray;
import com.callevex.hy.rdc.cf.data.array.CharArray;
import com.callevex.hy.rdc.cf.data.array.DoubleArray;
import com.callevex.hy.rdc.cf.data.array.FloatArray;
import com.callevex.hy.rdc.cf.data.array.IntArray;
import com.callevex.hy.rdc.cf.data.array.LongArray;
import com.callevex.hy.rdc.cf.data.array.ObjectArray;
import com.callevex.hy.rdc.cf.data.array.ShortArray;

import java.util.Collection;
import java.util.Map;

public final class DataParser {
    public static Data parse(Object data) {
        // Null becomes empty text, so missing values print as nothing instead of failing.
        if (null == data) {
            return new StringData("");
        }
        // Already-wrapped values pass through, which lets CollectionData hold parsed results and
        // be read again.
        if (data instanceof Data) {
            return (Data) data;
        } else if (data instanceof String) {
            return new StringData((String) data);
        } else if (data instanceof Map) {
            return new MapData((Map) data);
        } else if (data instanceof Collection) {
            return new CollectionData((Collection) data);
        } else {
            Class clazz = data.getClass();
            if (clazz.isArray()) {
                Class componentType = clazz.getComponentType();
                // Primitive arrays cannot be cast to Object[], so each of the eight kinds needs
                // its own wrapper.
                if (componentType.isPrimitive()) {
                    if (componentType == byte.class) {
                        return new ByteArray((byte[]) data);
                    } else if (componentType == char.class) {
                        return new CharArray((char[]) data);
                    } else if (componentType == boolean.class) {
                        return new BooleanArray((boolean[]) data);
                    } else if (componentType == short.class) {
                        return new ShortArray((short[]) data);
                    } else if (componentType == int.class) {
                        return new IntArray((int[]) data);
                    } else if (componentType == long.class) {
                        return new LongArray((long[]) data);
                    } else if (componentType == float.class) {
                        return new FloatArray((float[]) data);
                    } else if (componentType == double.class) {
                        return new DoubleArray((double[]) data);
                    }
                }
                // Reached by reference arrays, including nested ones: for int[][] the component
                // int[] is not primitive.
                return new ObjectArray((Object[]) data);
            } else {
                // Boxed numbers such as Double land here, and ObjectData formats them as text.
                return new ObjectData(data);
            }
        }
    }
}
