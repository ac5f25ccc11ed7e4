/*
 * MySQL flavour of DB: database, host and port build a jdbc:mysql URL, the probe query needs no
 * table, and paging appends LIMIT and OFFSET instead of wrapping the query.
 */
package com.callevex.hy.rdc.datasource.db;

import cn.hutool.core.util.StrUtil;

import com.callevex.hy.rdc.datasource.DataBase;

@DBType(name = "MYSQL")
public class MySQL extends DB {

    @Region(ordinal = 1)
    @Prop(text = "数据库", ordinal = 0)
    private String schemaName;

    @Region(ordinal = 1)
    @Prop(text = "主机名", ordinal = 1)
    protected String ip;

    @Region(ordinal = 1)
    @Prop(text = "端口号", ordinal = 2, value = "3306")
    private int port;

    @Override
    public DataBase type() {
        return DataBase.MYSQL;
    }

    @Override
    public String testSQL() {
        return "SELECT 1";
    }

    @Override
    public String connectionString(String group) {
        return "jdbc:mysql://" + ip + ":" + port + "/" + schemaName + (StrUtil.isNotEmpty(appendix) ? appendix : "");
    }

    @Override
    public String driverClass() {
        return "com.mysql.jdbc.Driver";
    }

    @Override
    public String pageSql(String srcSql, int limit, int offset) {
        // Appended directly to srcSql, so the source must not already end with its own LIMIT
        // clause or a semicolon; limit 10, offset 20 returns rows 21 to 30.
        return srcSql + " LIMIT " + limit + " OFFSET " + offset;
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
