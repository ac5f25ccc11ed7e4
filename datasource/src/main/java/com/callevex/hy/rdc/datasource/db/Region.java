/*
 * Runtime annotation giving a field's section order; DB subclasses use 0 for the name, 1 for
 * connection fields and 2 for credentials.
 */
package com.callevex.hy.rdc.datasource.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Region {
    /**
     * 排序
     *
     * @return
     */
    int ordinal() default -1;
}
