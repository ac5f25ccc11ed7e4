/*
 * Runtime-retained class annotation naming a DB subclass's dialect, e.g. MYSQL or SQL_SERVER_2000,
 * so it can be read by reflection.
 */
package com.callevex.hy.rdc.datasource.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface DBType {

    String name() default "";

}
