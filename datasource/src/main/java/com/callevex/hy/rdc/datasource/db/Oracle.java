/*
 * Oracle flavour of DB, where one class covers three connection styles chosen by a group value:
 * service name, SID and TNS descriptor. connectionString switches on the group it is passed rather
 * than the stored field, picking which of ip, port, serviceName, tnsName and appendix go into the
 * thin-driver URL. Paging wraps the query with ROWNUM.
 */
package com.callevex.hy.rdc.datasource.db;

import cn.hutool.core.util.StrUtil;

import com.callevex.hy.rdc.datasource.DataBase;

@DBType(name = "ORACLE")
public class Oracle extends DB {


    /**
     * The three values are the groups; ip and port belong to all three, serviceName to 服务名 and
     * SID, tnsName only to TNS.
     */
    @Region(ordinal = 1)
    @Prop(text = "分组", ordinal = 0, value = {"服务名", "SID", "TNS"})
    private String group;

    @Region(ordinal = 1)
    @Prop(text = "主机名", ordinal = 1, group = {"服务名", "SID", "TNS"})
    protected String ip;

    @Region(ordinal = 1)
    @Prop(text = "端口号", ordinal = 2, value = "1521", group = {"服务名", "SID", "TNS"})
    private int port;

    /**
     * Used as the service name in the 服务名 URL and as the SID in the SID URL.
     */
    @Region(ordinal = 1)
    @Prop(text = "服务名", ordinal = 3, group = {"服务名", "SID"})
    private String serviceName;

    /**
     * Read only by the TNS branch, where it becomes SERVICE_NAME inside the descriptor.
     */
    @Region(ordinal = 1)
    @Prop(text = "TNS服务名", ordinal = 1, group = {"TNS"})
    private String tnsName;

    @Override
    public DataBase type() {
        return DataBase.ORACLE;
    }

    @Override
    public String testSQL() {
        return "SELECT 1 FROM DUAL";
    }

    @Override
    public String connectionString(String group) {
        // equals is called on the argument, so group must be non-null; a stored group only matters
        // if the caller passes it here.
        if (group.equals("服务名")) {
            // Example: ip h, port 1521, serviceName S give jdbc:oracle:thin:@//h:1521/S plus any
            // appendix.
            return "jdbc:oracle:thin:@//" + ip + ":" + port + "/" + serviceName + (StrUtil.isNotEmpty(appendix) ? appendix : "");
        }
        if (group.equals("SID")) {
            // The SID form drops the // and separates the SID with a colon:
            // jdbc:oracle:thin:@h:1521:S.
            return "jdbc:oracle:thin:@" + ip + ":" + port + ":" + serviceName + (StrUtil.isNotEmpty(appendix) ? appendix : "");
        }
        if (group.equals("TNS")) {
            // The descriptor puts ip, port and tnsName into nested parentheses, and the appendix
            // is not included in this form.
            return "jdbc:oracle:thin:@(DESCRIPTION=" + "(ADDRESS_LIST=" + "(ADDRESS=(PROTOCOL=TCP)" + "(HOST=" + ip + ")" + "(PORT=" + port + ")))" + "(CONNECT_DATA=" + "(SERVICE_NAME=" + tnsName + ")))";
        }
        // Any group other than the three above yields null.
        return null;
    }

    @Override
    public String driverClass() {
        return "oracle.jdbc.driver.OracleDriver";
    }

    @Override
    public String pageSql(String srcSql, int limit, int offset) {
        // ROWNUM is assigned inside the wrapper, so limit 10 and offset 20 keep RN 21 through 30.
        return "SELECT * FROM (SELECT ROWNUM AS RN ,  A.* FROM ( " + srcSql + " ) A ) WHERE RN BETWEEN " + (offset + 1) + " AND " + (offset + limit);
    }


    public String getGroup() {
        return group;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTnsName() {
        return tnsName;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setTnsName(String tnsName) {
        this.tnsName = tnsName;
    }
}
