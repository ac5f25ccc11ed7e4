/*
 * Tag returning "LM", the code DisplayMode uses for local data merge.
 */
package com.callevex.hy.rdc.cf.expression.tag;

/**
 * 局部数据融合
 */
public class LocalDataMergeTag implements Tag {
    @Override
    public String tag() {
        return "LM";
    }
}
