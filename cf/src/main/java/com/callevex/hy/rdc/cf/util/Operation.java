/*
 * Callback type that SwitchConsumer runs when a branch matches.
 */
package com.callevex.hy.rdc.cf.util;

/**
 * 工具函数:一个没有返回值没有参数的回调
 */
@FunctionalInterface
public interface Operation {
    void operation();
}
