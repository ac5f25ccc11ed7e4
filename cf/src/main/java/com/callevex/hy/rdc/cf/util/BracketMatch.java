/*
 * Checks whether a string has balanced placeholder delimiters by counting "${" openings against
 * "}" closings.
 */
package com.callevex.hy.rdc.cf.util;

public class BracketMatch {
    private static final Character LEFT_DELIMITER1 = '$';
    private static final Character LEFT_DELIMITER2 = '{';
    private static final Character RIGHT_DELIMITER = '}';

    public static boolean isCompleteVariable(String str) {
        int left = 0, right = 0;
        for (int i = 0; i < str.length(); i++) {
            // A '$' counts as an opening when it is followed by '{' or is the last character, so
            // "abc$" gives left 1 and right 0 and returns false. Order is not checked, so "}${"
            // returns true.
            if(LEFT_DELIMITER1 == str.charAt(i)) {
                if (i == str.length() - 1) {
                    left++;
                }
                else if(str.charAt(i + 1) == LEFT_DELIMITER2) {
                    left++;
                }
            }
            else if (str.charAt(i) == RIGHT_DELIMITER) right++;
        }
        return left == right;
    }

}
