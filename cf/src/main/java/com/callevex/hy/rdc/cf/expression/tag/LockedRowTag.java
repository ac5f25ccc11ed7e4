/*
 * Tag returning "LR", the code DisplayMode uses for locked rows.
 */
package com.callevex.hy.rdc.cf.expression.tag;

/**
 * 锁行处理
 */
public class LockedRowTag implements Tag {
    @Override
    public String tag() {
        return "LR";
    }
}
