/*
 * Contract for marker types that each supply a short tag code.
 */
package com.callevex.hy.rdc.cf.expression.tag;

/**
 * 显示器标记接口
 */
public interface Tag {

    String tag();
}
