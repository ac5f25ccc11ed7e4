/*
 * Wraps one connection and runs either a parameterized SELECT or a metadata lookup against it,
 * keeping the statement and result set in fields so close() can release them along with the
 * connection. getQueryDataSet and metaData call execute, which subclasses override; max and
 * enablePreventOOM must be called before them to take effect. getDBData and getTableOrViewData
 * read tables and columns through DatabaseMetaData using the schema pattern given at construction.
 */
package com.callevex.hy.rdc.datasource.query;

import com.callevex.hy.rdc.datasource.ds.ConnectionCloseStrategy;

import java.io.Closeable;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询
 */
public class Query implements Closeable {
  /**
   * 日志记录
   */
  private static final Logger LOG = LoggerFactory.getLogger(Query.class);
  /**
   * 连接关闭策略
   */
  protected ConnectionCloseStrategy closeStrategy;
  /**
   * 数据库连接
   */
  protected Connection conn;
  /**
   * 要执行的sql
   */
  protected String sql;
  /**
   * sql中的参数（顺序要对应）
   */
  protected Object[] params;
  /**
   * 一次查询最大条数
   */
  private int maxRows = -1;
  /**
   * 是否防止查询内存溢出
   */
  private boolean preventOOM;
  /**
   * 查询
   */
  protected PreparedStatement pstmt;
  /**
   * 结果集
   */
  protected ResultSet rs;
  /**
   * 数据源pattern
   */
  protected String schemaPattern;

  public Query(ConnectionCloseStrategy closeStrategy, Connection conn, String schemaPattern, String sql, Object[] params) {
    this.closeStrategy = closeStrategy;
    this.conn = conn;
    this.sql = sql;
    this.params = params;
    this.schemaPattern = schemaPattern;
  }

  /**
   * 一次查询最大条数
   *
   * @param maxRows 一次查询最大条数
   */
  public void max(int maxRows) {
    this.maxRows = maxRows;
  }

  /**
   * 使能防止内存溢出（分批fetch）
   */
  public void enablePreventOOM() {
    this.preventOOM = true;
  }

  /**
   * 获取表或者视图信息
   *
   * @param table 表或者视图名称
   * @return 表数据
   */
  public TableData getTableOrViewData(String table) throws Exception {
    // 获取字段等信息
    DatabaseMetaData dbmd = this.conn.getMetaData();
    LOG.info("table:{}, schema: {}", table, this.schemaPattern);
    // Both arguments are JDBC name patterns, so _ and % in table or schema act as wildcards, and a
    // null schema pattern does not narrow the search by schema; storing the result set in rs lets
    // close() release it.
    this.rs = dbmd.getColumns(null, this.schemaPattern, table, null);
    // 表数据
    TableData tableData = new TableData();
    tableData.setName(table);
    tableData.setSchema(this.schemaPattern);
    while (rs.next()) {
      FieldData fieldData = new FieldData();
      fieldData.setCatalog(rs.getString("TABLE_CAT"));
      fieldData.setSchema(rs.getString("TABLE_SCHEM"));
      fieldData.setTable(rs.getString("TABLE_NAME"));
      fieldData.setName(rs.getString("COLUMN_NAME"));
      fieldData.setDataType(rs.getInt("DATA_TYPE"));
      fieldData.setTypeName(rs.getString("TYPE_NAME"));
      // Only columnNullable counts as nullable. "Unknown" is treated as not nullable.
      fieldData.setNullable(rs.getInt("NULLABLE") == DatabaseMetaData.columnNullable);
      fieldData.setRemarks(rs.getString("REMARKS"));
      tableData.addFieldData(fieldData);
    }
    return tableData;
  }

  /**
   * 获取数据库表信息
   *
   * @return 数据库表信息
   */
  public DBData getDBData() throws Exception {
    // 数据库表信息
    DBData dbData = new DBData();
    DatabaseMetaData dbmd = this.conn.getMetaData();
    LOG.info("SchemaPattern:{}", schemaPattern);
    // Only objects of type TABLE or VIEW are listed, narrowed by the same schema pattern.
    this.rs = dbmd.getTables(null, this.schemaPattern, null, new String[]{"TABLE", "VIEW"});
    while (rs.next()) {
      TableData tableData = new TableData();
      tableData.setName(rs.getString("TABLE_NAME"));
      tableData.setCatalog(rs.getString("TABLE_CAT"));
      tableData.setSchema(rs.getString("TABLE_SCHEM"));
      tableData.setType(rs.getString("TABLE_TYPE"));
      dbData.addTableData(tableData);
    }
    return dbData;
  }

  /**
   * 获取查询结果集
   *
   * @return 查询结果集
   */
  public QueryDataSet getQueryDataSet() throws Exception {
    this.execute();
    // Runs the query anew on each call, replacing pstmt and rs.
    return new QueryDataSet(this.rs);
  }

  /**
   * 获取查询结果元数据
   */
  public QueryMetaData metaData() throws Exception {
    // 避免查询元数据的时候执行全部sql（只取一条）
    int mr = this.maxRows;
    // Limits execution to one row. The previous limit is restored also when execute throws.
    this.maxRows = 1;
    try {
      this.execute();
    } finally {
      this.maxRows = mr;
    }
    // The metadata comes from a result set capped at one row; e.g. a previous max of 500 is back
    // in place once execute returns.
    return new QueryMetaData(this.rs);
  }

  /**
   * 执行查询语句（具体由实现类进行增强）
   */
  protected void execute() throws Exception {
    // Each call prepares a new statement with a 30-second timeout; fetch settings, parameters and
    // the row cap all go on before executeQuery.
    this.pstmt = this.conn.prepareStatement(this.sql);
    // 查询超时
    this.pstmt.setQueryTimeout(30);
    // 防止内存溢出
    if (this.preventOOM) {
      // Integer.MIN_VALUE is the fetch size the MySQL driver reads as streaming rows one at a time
      // instead of loading them all.
      this.pstmt.setFetchSize(Integer.MIN_VALUE);
      this.pstmt.setFetchDirection(ResultSet.FETCH_FORWARD);
    }
    // 参数设置
    this.setParam();
    // 最多条数
    if (maxRows > 0) {
      // The default of -1, and also 0, leave the statement uncapped.
      this.pstmt.setMaxRows(this.maxRows);
    }
    this.rs = this.pstmt.executeQuery();
  }

  /**
   * 设置参数
   */
  protected void setParam() throws Exception {
    if (null != this.params) {
      for (int i = 0; i < this.params.length; i++) {
        // JDBC parameters are 1-based, so params[0] fills the first placeholder; null params binds
        // nothing.
        this.pstmt.setObject(i + 1, this.params[i]);
      }
    }
  }

  @Override
  public void close() throws IOException {
    // pstmt stays null after only metadata calls, and rs stays null if nothing ran; null fields
    // are skipped.
    if (null != this.rs) {
      try {
        this.rs.close();
      } catch (SQLException e) {
        LOG.error(e.getMessage(), e);
      }
    }
    if (null != this.pstmt) {
      try {
        this.pstmt.close();
      } catch (SQLException e) {
        LOG.error(e.getMessage(), e);
      }
    }
    // Closes result set, then statement, then connection, logging and skipping each failure. Under
    // CLOSE_BY_POOL closing the connection hands it back to the pool.
    if (null != this.conn) {
      try {
        this.conn.close();
      } catch (SQLException e) {
        LOG.error(e.getMessage(), e);
      }
    }
  }
}
