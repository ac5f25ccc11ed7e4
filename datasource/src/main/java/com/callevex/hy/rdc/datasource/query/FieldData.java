/*
 * Mutable bean describing one column of a table or view. Setters store values unchecked, and each
 * field keeps its default (null, 0 or false) until it is set.
 */
package com.callevex.hy.rdc.datasource.query;

/**
 * 字段信息
 */
public class FieldData {
  private String catalog;
  private String schema;
  /**
   * The owning table is held by name only, not as a link to a TableData.
   */
  private String table;
  private String name;
  /**
   * Reads 0 if never set.
   */
  private int dataType;
  private String typeName;
  /**
   * Reads false if never set, so a field that was never filled in looks not nullable.
   */
  private boolean nullable;
  private String remarks;

  public String getCatalog() {
    return this.catalog;
  }

  public String getSchema() {
    return this.schema;
  }

  public String getTable() {
    return this.table;
  }

  public String getName() {
    return this.name;
  }

  public int getDataType() {
    return this.dataType;
  }

  public String getTypeName() {
    return this.typeName;
  }

  public boolean isNullable() {
    return this.nullable;
  }

  public String getRemarks() {
    return this.remarks;
  }

  public void setCatalog(String catalog) {
    this.catalog = catalog;
  }

  public void setSchema(String schema) {
    this.schema = schema;
  }

  public void setTable(String table) {
    this.table = table;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDataType(int dataType) {
    this.dataType = dataType;
  }

  public void setTypeName(String typeName) {
    this.typeName = typeName;
  }

  public void setNullable(boolean nullable) {
    this.nullable = nullable;
  }

  public void setRemarks(String remarks) {
    this.remarks = remarks;
  }
}
