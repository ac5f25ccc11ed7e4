/*
 * DM flavour of DB: the same schema, host and port fields as the other single-host dialects feed a
 * jdbc:dm URL with form default port 5236. It probes with SELECT 1 FROM DUAL and pages through a
 * ROW_NUMBER window wrapped around the caller's SQL.
 */
package com.callevex.hy.rdc.datasource.db;

import cn.hutool.core.util.StrUtil;

import com.callevex.hy.rdc.datasource.DataBase;

/**
 * @Description 达梦
 */
@DBType(name = "DM")
public class DM extends DB {

    @Region(ordinal = 1)
    @Prop(text = "数据库", ordinal = 0)
    private String schemaName;

    @Region(ordinal = 1)
    @Prop(text = "主机名", ordinal = 1)
    protected String ip;

    @Region(ordinal = 1)
    @Prop(text = "端口号", ordinal = 2, value = "5236")
    private int port;

    @Override
    public DataBase type() {
        return DataBase.DM;
    }

    @Override
    public String testSQL() {
        return "SELECT 1 FROM DUAL";
    }

    @Override
    public String connectionString(String group) {
        return "jdbc:dm://" + ip + ":" + port + "/" + schemaName + (StrUtil.isNotEmpty(appendix) ? appendix : "");
    }

    @Override
    public String driverClass() {
        return "dm.jdbc.dbaccess.Const.DmDriver";
    }

    @Override
    public String pageSql(String srcSql, int limit, int offset) {
        // Keeps rows with offset < rn <= limit + offset, e.g. limit 10, offset 0 gives rn 1 to 10;
        // ordering by the constant 1 gives the window an ORDER BY without a real sort key.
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
