/*
 * Runtime-retained annotation describing how a DB field appears on a form: caption, order, the
 * groups it belongs to, checker, select options and visibility.
 */
package com.callevex.hy.rdc.datasource.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Prop {
    /**
     * Caption shown for the field, e.g. 主机名 on ip.
     */
    String text() default "";

    /**
     * 排序
     *
     * @return
     */
    int ordinal() default -1;

    /**
     * 分组依赖
     *
     * @return
     */
    String[] group() default {""};

    /**
     * 校验器选择
     *
     * @return
     */
    String checker() default "";

    /**
     * 有值时，文本框展示成select可选的值
     *
     * @return
     */
    String[] value() default {""};

    /**
     * 是否展示
     *
     * @return
     */
    boolean visible() default true;
}
