/*
 * Collects table and view descriptions in the order they are added. getTables returns the live
 * list, not a copy.
 */
package com.callevex.hy.rdc.datasource.query;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库的表与视图
 */
public class DBData {
  private List<TableData> tables = new ArrayList<>();

  public void addTableData(TableData tableData) {
    this.tables.add(tableData);
  }

  public List<TableData> getTables() {
    return this.tables;
  }
}
