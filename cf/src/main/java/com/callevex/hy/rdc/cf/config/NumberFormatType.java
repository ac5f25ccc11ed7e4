/*
 * Chooses whether numeric values are written as they are or formatted.
 */
package com.callevex.hy.rdc.cf.config;

public enum NumberFormatType {
    NO_FORMAT, // 不格式化
    FORMAT // 格式化
}
