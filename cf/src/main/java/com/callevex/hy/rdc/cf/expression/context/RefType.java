/*
 * Picks an element either by key name or by numeric position.
 */
package com.callevex.hy.rdc.cf.expression.context;

/**
 * 下标的引用类型：ATTRIBUTE_REF 按名称（a[key]），POSITION_REF 按位置（a[0]）
 */
public enum RefType {
    ATTRIBUTE_REF,
    POSITION_REF
}
