/*
 * JPA entity for one configured data source, stored in base_c_datasource. Besides the credentials
 * and the computed connection string, it keeps the whole submitted form map as JSON in dsCfg. The
 * edit page reads that JSON back to refill fields, and getDBName reads it to find the database
 * name.
 */
package com.callevex.hy.rdc.datasource;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "base_c_datasource")
public class DataSourceEntity implements Serializable {

    /**
     * Ids come from the snowflake16 generator rather than from a database sequence.
     */
    @Id
    @GenericGenerator(name = "snowflake16", strategy = "com.callevex.scrdc.frame.webframe.core.config.id.SnowFlakeIdGenerator")
    @GeneratedValue(generator = "snowflake16")
    @Column(name = "ds_id", nullable = false, precision = 28, length = 0)
    private Long dsId;
    /**
     * A random UUID assigned on creation and kept across updates.
     */
    @Column(name = "ds_code", length = 64, nullable = false)
    private String dsCode;
    @Column(name = "ds_name", length = 64, nullable = false)
    private String dsName;
    @Column(name = "db_type", length = 64, nullable = false)
    private String dbType;
    @Column(name = "username", length = 128, nullable = false)
    private String userName;
    @Column(name = "password", length = 256, nullable = false)
    private String password;
    @Column(name = "conn_str", length = 512, nullable = false)
    private String connStr;
    /**
     * Holds the JSON of the whole form map, so that JSON must fit within 512 characters.
     */
    @Column(name = "ds_cfg", length = 512)
    private String dsCfg;
    /**
     * Serialized to JSON as yyyy-MM-dd HH:mm:ss in GMT+8, as is modifyTime.
     */
    @Column(name = "create_time", nullable = false)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
    @Column(name = "modify_time", nullable = false)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date modifyTime;

    /**
     * Oracle sources name their database by the serviceName config key, and all other types by
     * schemaName. For example, a MySQL config of {"schemaName":"app"} yields app, and a key absent
     * from the config yields null.
     */
    public String getDBName(){
        JSONObject cfg = JSONObject.parseObject(dsCfg);
        if(dbType.equals(DataBase.ORACLE.name())){
            return cfg.getString("serviceName");
        }
        return cfg.getString("schemaName");
    }

    public Long getDsId() {
        return dsId;
    }

    public String getDsCode() {
        return dsCode;
    }

    public String getDsName() {
        return dsName;
    }

    public String getDbType() {
        return dbType;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getConnStr() {
        return connStr;
    }

    public String getDsCfg() {
        return dsCfg;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setDsId(Long dsId) {
        this.dsId = dsId;
    }

    public void setDsCode(String dsCode) {
        this.dsCode = dsCode;
    }

    public void setDsName(String dsName) {
        this.dsName = dsName;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConnStr(String connStr) {
        this.connStr = connStr;
    }

    public void setDsCfg(String dsCfg) {
        this.dsCfg = dsCfg;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }
}
