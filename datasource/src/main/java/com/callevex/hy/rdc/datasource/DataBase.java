/*
 * Lists the supported database kinds with a full and a short display name. The constant name is
 * what pages send back as the type code and what DataBase.valueOf parses.
 */
package com.callevex.hy.rdc.datasource;

/**
 * 所有支持的数据库定义枚举
 */
public enum DataBase{

    ORACLE("Oracle","Oracle"),
    SQL_SERVER("MS SQL Server","SQL Server"),
    MYSQL("MySQL","MySQL"),
    DB2("IBM DB2","DB2"),
    DM("达梦数据库","达梦数据库"),
    KINGBASEES("北京人大金仓数据库管理系统","金仓数据库"),
    SQL_SERVER_2000("MS SQL Server 2000","SQL Server 2000");

    private String fullName;
    private String shortName;

    DataBase(String fullName, String shortName) {
        this.fullName = fullName;
        this.shortName = shortName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getShortName() {
        return shortName;
    }
}
