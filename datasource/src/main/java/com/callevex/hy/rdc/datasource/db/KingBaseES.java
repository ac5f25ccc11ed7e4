/*
 * KingBaseES flavour of DB: database, host and port in region 1 form a jdbc:kingbase URL, with
 * form default port 54321. The probe query and the ROW_NUMBER paging wrapper are written the same
 * way as in DM and SQLServer.
 */
package com.callevex.hy.rdc.datasource.db;

import cn.hutool.core.util.StrUtil;

import com.callevex.hy.rdc.datasource.DataBase;

/**
 * @Description 人大金仓
 */
@DBType(name = "KINGBASEES")
public class KingBaseES extends DB {

    @Region(ordinal = 1)
    @Prop(text = "数据库", ordinal = 0)
    private String schemaName;

    @Region(ordinal = 1)
    @Prop(text = "主机名", ordinal = 1)
    protected String ip;

    @Region(ordinal = 1)
    @Prop(text = "端口号", ordinal = 2, value = "54321")
    private int port;

    @Override
    public DataBase type() {
        return DataBase.KINGBASEES;
    }

    @Override
    public String testSQL() {
        return "SELECT 1 FROM DUAL";
    }

    @Override
    public String connectionString(String group) {
        return "jdbc:kingbase://" + ip + ":" + port + "/" + schemaName + (StrUtil.isNotEmpty(appendix) ? appendix : "");
    }

    @Override
    public String driverClass() {
        return "com.kingbase.Driver";
    }

    @Override
    public String pageSql(String srcSql, int limit, int offset) {
        // The half-open bound rn > offset excludes the last row of the previous page: limit 5,
        // offset 5 returns rn 6 to 10.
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
