/*
 * Tag returning "S", the code DisplayMode uses for splitting.
 */
package com.callevex.hy.rdc.cf.expression.tag;

/**
 * 拆分标记
 */
public final class SplitTag implements Tag {

    @Override
    public String tag() {
        return "S";
    }
}
