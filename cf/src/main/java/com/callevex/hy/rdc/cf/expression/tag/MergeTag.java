/*
 * Tag returning "M", the code DisplayMode uses for merging.
 */
package com.callevex.hy.rdc.cf.expression.tag;

/**
 * 表达式表格合并标记
 */
public class MergeTag implements Tag {
    @Override
    public String tag() {
        return "M";
    }

}
