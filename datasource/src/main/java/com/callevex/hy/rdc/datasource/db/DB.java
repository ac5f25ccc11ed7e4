/*
 * Abstract base for one configured data source: each @DBType subclass supplies its own JDBC URL,
 * driver class, probe query and paging wrapper, while the name and credentials shared by all live
 * here. Fields carry @Region and @Prop so a form can be laid out from them at runtime, with the
 * Region ordinal choosing the section and the Prop ordinal the place within it.
 */
package com.callevex.hy.rdc.datasource.db;

import com.callevex.hy.rdc.datasource.DataBase;

/**
 * @Description 数据库基类
 * 新增一个数据库类型，需要继承此类，并实现对应的函数
 */
public abstract class DB {

    @Region(ordinal = 0)
    @Prop(text = "数据源名称", ordinal = 0)
    protected String dsName;

    @Region(ordinal = 2)
    @Prop(text = "用户名", ordinal = 0)
    protected String userName;

    @Region(ordinal = 2)
    @Prop(text = "密码", ordinal = 1)
    protected String password;


    @Region(ordinal = 2)
    @Prop(text = "附加配置", ordinal = 3)
    protected String appendix;

    /**
     * Dialect constant; each subclass returns one fixed value.
     */
    public abstract DataBase type();


    /**
     * 获取测试sql
     *
     * @return
     */
    public abstract String testSQL();


    /**
     * group selects a connection variant; of the subclasses here only Oracle reads it, and the
     * rest ignore it.
     */
    public abstract String connectionString(String group);


    public abstract String driverClass();

    /**
     * 获取分页sql
     *
     * @param limit
     * @param offset
     * @return
     */
    public abstract String pageSql(String srcSql, int limit, int offset);

    public String getDsName() {
        return dsName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getAppendix() {
        return appendix;
    }

    public void setDsName(String dsName) {
        this.dsName = dsName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAppendix(String appendix) {
        this.appendix = appendix;
    }
}
