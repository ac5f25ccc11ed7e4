/*
 * Runs a query as one page plus a total count on a single connection. execute first counts all
 * rows of the wrapped SQL, then runs the page SQL built by the DB helper, leaving the page's
 * result set for getQueryDataSet or metaData. getTotal is only filled after execute has run.
 */
package com.callevex.hy.rdc.datasource.query;

import com.callevex.hy.rdc.datasource.db.DB;
import com.callevex.hy.rdc.datasource.ds.ConnectionCloseStrategy;

import java.sql.Connection;

/**
 * 分页查询
 */
public class PageQuery extends Query {
  /**
   * 数据库相关工具
   */
  private DB db;
  /**
   * 查询的页码
   */
  private int offset;
  /**
   * 一页的行数
   */
  private int limit;
  /**
   * 总条数
   */
  private long total;

  public PageQuery(DB db, ConnectionCloseStrategy closeStrategy, Connection conn, String schemaPattern,
                   String sql, Object[] params, int offset, int limit) {
    super(closeStrategy, conn, schemaPattern, sql, params);
    this.db = db;
    this.offset = offset;
    this.limit = limit;
  }

  /**
   * @return 总数sql
   */
  private String countSql() {
    // e.g. SELECT a FROM t becomes SELECT COUNT(1) FROM (SELECT a FROM t)dsTmp.
    return "SELECT COUNT(1) FROM (" + this.sql + ")dsTmp";
  }

  @Override
  protected void execute() throws Exception {
    // total
    Query totalQuery = new Query(this.closeStrategy, this.conn, this.schemaPattern, this.countSql(), this.params);
    // Reads the first column of the first row as text and parses it as a long.
    this.total = Long.valueOf(totalQuery.getQueryDataSet().getDataSet().get(0).toStringArray()[0]);
    // Only the count's statement is closed (with its result set); the connection stays for the page.
    totalQuery.pstmt.close();
    // data
    this.pstmt = this.conn.prepareStatement(this.db.pageSql(this.sql, this.limit, this.offset));
    this.pstmt.setQueryTimeout(30);
    // Binds the same params from position 1 of the page statement; maxRows and preventOOM are not
    // applied on this path.
    this.setParam();
    this.rs = this.pstmt.executeQuery();
  }

  public DB getDb() {
    return this.db;
  }

  public int getOffset() {
    return this.offset;
  }

  public int getLimit() {
    return this.limit;
  }

  public long getTotal() {
    return this.total;
  }

  public void setDb(DB db) {
    this.db = db;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public void setTotal(long total) {
    this.total = total;
  }
}
