/*
 * Splices a replacement string over an inclusive character range of a text; main prints two sample
 * splices.
 */
package com.callevex.hy.rdc.cf.util;

public final class StringUtil {

    public static void main(String[] args) {
        System.out.println(replace("1${a}3", 1, 4, "2"));
        System.out.println(replace("${a}3", 0, 3, "2"));
    }

    public static String replace(String text, int from, int to, String replace) {
        String left = "";
        if (from > 0) {
            left = text.substring(0, from);
        }
        // The index to is inclusive: replace("1${a}3", 1, 4, "2") keeps "1" and "3" and returns
        // "123".
        String right = text.substring(to + 1);

        return left + replace + right;
    }


}
