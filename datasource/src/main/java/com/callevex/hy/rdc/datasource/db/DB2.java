/*
 * DB2 flavour of DB: host, port and database name in region 1 build a jdbc:db2 URL. The probe
 * query reads the one-row SYSIBM.SYSDUMMY1 table, and paging numbers rows with ROW_NUMBER in a
 * wrapping query.
 */
package com.callevex.hy.rdc.datasource.db;

import cn.hutool.core.util.StrUtil;

import com.callevex.hy.rdc.datasource.DataBase;

@DBType(name = "DB2")
public class DB2 extends DB {

    @Region(ordinal = 1)
    @Prop(text = "数据库", ordinal = 0)
    private String schemaName;

    @Region(ordinal = 1)
    @Prop(text = "主机名", ordinal = 1)
    protected String ip;

    /**
     * The Prop value 50000 is only the form default; the int field stays 0 until set.
     */
    @Region(ordinal = 1)
    @Prop(text = "端口号", ordinal = 2, value = "50000")
    private int port;

    @Override
    public DataBase type() {
        return DataBase.DB2;
    }

    @Override
    public String testSQL() {
        return "SELECT 1 FROM SYSIBM.SYSDUMMY1";
    }

    @Override
    public String connectionString(String group) {
        return "jdbc:db2://" + ip + ":" + port + "/" + schemaName + (StrUtil.isNotEmpty(appendix) ? appendix : "");
    }

    @Override
    public String driverClass() {
        return "com.ibm.db2.jcc.DB2Driver";
    }

    @Override
    public String pageSql(String srcSql, int limit, int offset) {
        // RN is 1-based, so limit 10 and offset 20 keep RN 21 through 30; OVER() has no ORDER BY
        // of its own.
        return "SELECT * FROM (SELECT  ROW_NUMBER() OVER() AS RN ,  A.* FROM ( " + srcSql + ") A) WHERE RN  BETWEEN " + (offset + 1) + " AND " + (limit + offset);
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
