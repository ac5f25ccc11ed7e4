/*
 * Wraps one configured data source and hands out Query and PageQuery objects, each bound to its
 * own connection. Construction publishes a BEFORE_USE event, picks the DB helper class by the
 * entity's dbType and works out the schema pattern. The close strategy decides where connections
 * come from: a fresh DriverManager connection per query, or a lazily built Hikari pool. The DB
 * helper, connection settings and schema pattern are shared by every query this object creates.
 * close() shuts the pool if one was built, then publishes AFTER_USE.
 */
package com.callevex.hy.rdc.datasource.ds;

import com.alibaba.fastjson.JSONObject;
import com.callevex.hy.rdc.datasource.DBUtil;
import com.callevex.hy.rdc.datasource.DataBase;
import com.callevex.hy.rdc.datasource.DataSourceEntity;
import com.callevex.hy.rdc.datasource.db.DB;
import com.callevex.hy.rdc.datasource.event.DataSourceOperationObserver;
import com.callevex.hy.rdc.datasource.event.OperationEvent;
import com.callevex.hy.rdc.datasource.event.OperationType;
import com.callevex.hy.rdc.datasource.query.PageQuery;
import com.callevex.hy.rdc.datasource.query.Query;
import com.zaxxer.hikari.HikariDataSource;

import java.io.Closeable;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据源（连接池）
 */
public final class DataSource implements Closeable {
  /**
   * 日志记录
   */
  private static final Logger LOG = LoggerFactory.getLogger(DataSource.class);
  /**
   * 数据源基本数据
   */
  private DataSourceEntity dsEntity;
  /**
   * 连接关闭策略
   */
  private ConnectionCloseStrategy closeStrategy = ConnectionCloseStrategy.CLOSE_AFTER_QUERY;
  /**
   * 数据库相关
   */
  private DB db;
  /**
   * 数据源（连接池）
   */
  private volatile HikariDataSource ds;
  /**
   * 数据源pattern
   */
  private String schemaPattern;

  /**
   * 构造方法
   *
   * @param dsEntity 数据源基本数据
   */
  public DataSource(DataSourceEntity dsEntity) throws Exception {
    this.init(dsEntity);
  }

  /**
   * 构造方法
   *
   * @param dsEntity      数据源基本数据
   * @param closeStrategy 数据源连接关闭策略
   */
  public DataSource(DataSourceEntity dsEntity, ConnectionCloseStrategy closeStrategy) throws Exception {
    this.init(dsEntity);
    // Set after init because init never reads closeStrategy; until this line the field keeps its
    // CLOSE_AFTER_QUERY default.
    this.closeStrategy = closeStrategy;
  }

  /**
   * 初始化
   *
   * @param dsEntity 数据源基本数据
   */
  private void init(DataSourceEntity dsEntity) throws Exception {
    // 发布数据源即将使用事件
    OperationEvent beforeEvent = new OperationEvent();
    beforeEvent.setEntity(dsEntity);
    beforeEvent.setOpType(OperationType.BEFORE_USE);
    // BEFORE_USE needs sync, so listeners run here on the caller's thread before dsEntity, db or
    // schemaPattern are set, and an exception thrown by a listener aborts construction.
    DataSourceOperationObserver.observer().abserved(beforeEvent);
    // 接受数据源信息初始化对象
    this.dsEntity = dsEntity;
    // 根据数据库类型实例化数据库相关对象
    String dbType = dsEntity.getDbType();
    // The DB class is created reflectively through its no-argument constructor; if newInstance
    // fails, construction fails.
    this.db = (DB) DBUtil.getDBClass(dbType).newInstance();
    // 获取schema
    this.schemaPattern = this.getSchemaPattern();
  }

  /**
   * 获取jdbc数据源
   *
   * @return jdbc数据源
   */
  public synchronized javax.sql.DataSource getJDataSource() {
    // Builds the pool on first call even under CLOSE_AFTER_QUERY, so after this the pool exists
    // and close() will shut it.
    this.initDS();
    return this.ds;
  }

  /**
   * 获取schema
   *
   * @return schema
   */
  private String getSchemaPattern() {
    // Oracle uses the login user name as schema; every other type reads schemaName from the JSON
    // in dsCfg.
    if (this.db.type() == DataBase.ORACLE) {
      return this.dsEntity.getUserName();
    } else {
      JSONObject jsonObject = JSONObject.parseObject(this.dsEntity.getDsCfg());
      return jsonObject.getString("schemaName");
    }
  }

  /**
   * 获取数据库连接（根据策略不同获得的连接池不同）
   *
   * @return 数据库连接
   */
  private Connection getConnection() throws Exception {
    // CLOSE_AFTER_QUERY opens a new physical connection on each call; loading the driver class
    // first registers it with DriverManager.
    if (this.closeStrategy == ConnectionCloseStrategy.CLOSE_AFTER_QUERY) {
      Class.forName(this.db.driverClass());
      return DriverManager.getConnection(this.dsEntity.getConnStr(),
          this.dsEntity.getUserName(), this.dsEntity.getPassword());
    } else {
      // Any other strategy borrows from the shared pool, built on demand.
      this.initDS();
      return this.ds.getConnection();
    }
  }

  /**
   * 初始化数据源
   */
  private synchronized void initDS() {
    // Checked under the method's lock so concurrent first calls build only one pool; the volatile
    // field lets the unsynchronized close() see it.
    if (null == this.ds) {
      this.ds = new HikariDataSource();
      this.ds.setDriverClassName(this.db.driverClass());
      this.ds.setJdbcUrl(this.dsEntity.getConnStr());
      this.ds.setUsername(this.dsEntity.getUserName());
      this.ds.setPassword(this.dsEntity.getPassword());
      this.ds.setConnectionTestQuery(this.db.testSQL());
      // At most 10 pooled connections, with at least 1 kept idle; the validation query comes from
      // the DB helper.
      int maxPoolSize = 10;
      this.ds.setMaximumPoolSize(maxPoolSize);
      this.ds.setMinimumIdle(1);
    }
  }

  /**
   * 分页查询
   *
   * @param sql    sql
   * @param params 参数
   * @param offset 页码（从0开始）
   * @param limit  一页几条
   * @return 查询对象
   */
  public PageQuery pageQuery(String sql, Object[] params, int offset, int limit)
      throws Exception {
    // Each call takes its own connection, which the caller releases by closing the returned query.
    return new PageQuery(this.db, this.closeStrategy, this.getConnection(), this.schemaPattern, sql, params, offset, limit);
  }

  /**
   * 分页查询
   *
   * @param sql    sql
   * @param offset 页码（从0开始）
   * @param limit  一页几条
   * @return 查询对象
   */
  public PageQuery pageQuery(String sql, int offset, int limit) throws Exception {
    return new PageQuery(this.db, this.closeStrategy, this.getConnection(), this.schemaPattern, sql, null, offset, limit);
  }

  /**
   * 查询
   *
   * @return 查询对象
   */
  public Query query() throws Exception {
    // sql and params are left null; the metadata methods getDBData and getTableOrViewData still
    // work because they never read them.
    return new Query(this.closeStrategy, this.getConnection(), this.schemaPattern, null, null);
  }

  /**
   * 查询
   *
   * @param sql    sql
   * @param params 参数
   * @return 查询对象
   */
  public Query query(String sql, Object[] params) throws Exception {
    return new Query(this.closeStrategy, this.getConnection(), this.schemaPattern, sql, params);
  }

  /**
   * 查询
   *
   * @param sql     sql
   * @param params  参数
   * @param maxRows 一次查询最大条数
   * @return 查询对象
   */
  public Query query(String sql, Object[] params, int maxRows) throws Exception {
    Query query = new Query(this.closeStrategy, this.getConnection(), this.schemaPattern, sql, params);
    // A maxRows above 0 caps the rows the statement returns; 0 or less leaves it uncapped.
    query.max(maxRows);
    return query;
  }


  @Override
  public void close() throws IOException {
    if (null != this.ds) {
      // Shuts the pool only if it was built; connections opened through DriverManager are closed
      // by their Query instead.
      this.ds.close();
    }
    // 发布数据源使用完成事件
    OperationEvent afterEvent = new OperationEvent();
    afterEvent.setEntity(this.dsEntity);
    afterEvent.setOpType(OperationType.AFTER_USE);
    // AFTER_USE is asynchronous, so its listeners run later on the observer's consumer thread and
    // close() returns without waiting for them.
    DataSourceOperationObserver.observer().abserved(afterEvent);
  }
}
