/*
 * Variant of SQLServer that keeps its fields, URL format, probe query and paging, and changes only
 * the dialect constant and the driver class name.
 */
package com.callevex.hy.rdc.datasource.db;

import com.callevex.hy.rdc.datasource.DataBase;

@DBType(name = "SQL_SERVER_2000")
public class SQLServer2000 extends SQLServer {

    @Override
    public DataBase type() {
        return DataBase.SQL_SERVER_2000;
    }

    @Override
    public String driverClass() {
        return "com.microsoft.jdbc.sqlserver.SQLServerDriver";
    }


}
