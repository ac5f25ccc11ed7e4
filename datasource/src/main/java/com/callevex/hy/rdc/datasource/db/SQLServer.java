/*
 * SQL Server flavour of DB, and the parent of SQLServer2000: database, host and port build a
 * jdbc:sqlserver URL whose database goes in a semicolon property. The probe query needs no table,
 * and paging wraps the caller's SQL in a ROW_NUMBER window.
 */
package com.callevex.hy.rdc.datasource.db;

import cn.hutool.core.util.StrUtil;

import com.callevex.hy.rdc.datasource.DataBase;

@DBType(name = "SQL_SERVER")
public class SQLServer extends DB {

    @Region(ordinal = 1)
    @Prop(text = "数据库", ordinal = 0)
    private String schemaName;

    @Region(ordinal = 1)
    @Prop(text = "主机名", ordinal = 1)
    protected String ip;

    @Region(ordinal = 1)
    @Prop(text = "端口号", ordinal = 2, value = "1433")
    private int port;

    @Override
    public DataBase type() {
        return DataBase.SQL_SERVER;
    }

    @Override
    public String testSQL() {
        return "SELECT 1";
    }

    @Override
    public String connectionString(String group) {
        return "jdbc:sqlserver://" + ip + ":" + port + ";DatabaseName=" + schemaName + (StrUtil.isNotEmpty(appendix) ? appendix : "");
    }

    @Override
    public String driverClass() {
        return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    }

    @Override
    public String pageSql(String srcSql, int limit, int offset) {
        // Returns rows with rn above offset up to limit + offset, e.g. limit 20, offset 40 gives
        // rn 41 to 60; order by 1 is only a placeholder sort for the window.
        return "select * from (select row_number() over (order by 1) as rn,page1.* from (" + srcSql + ") page1 ) page2 where rn <= " + (limit + offset) + " and rn > " + offset;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
