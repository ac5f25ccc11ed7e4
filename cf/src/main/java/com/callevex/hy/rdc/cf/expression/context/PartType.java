package com.callevex.hy.rdc.cf.expression.context;

/**
 * 表达式部分的类型：SINGLE 为普通键（a），COMBO 为带下标的键（a[0]、a[key]）
 */
public enum PartType {
    SINGLE,
    COMBO
}
