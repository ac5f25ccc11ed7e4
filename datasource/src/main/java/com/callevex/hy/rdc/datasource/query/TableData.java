/*
 * Describes one table or view and gathers its columns. Columns grow only through addFieldData, in
 * call order, and there is no setter for the list.
 */
package com.callevex.hy.rdc.datasource.query;

import java.util.ArrayList;
import java.util.List;

/**
 * 表或视图信息
 */
public class TableData {
  private String catalog;
  private String schema;
  private String name;
  /**
   * TABLE 或 VIEW
   */
  private String type;
  /**
   * Starts empty and is never null. getFields returns this same list, so a table without columns
   * gives an empty list.
   */
  private List<FieldData> fields = new ArrayList<>();

  public void addFieldData(FieldData fieldData) {
    this.fields.add(fieldData);
  }

  public String getCatalog() {
    return this.catalog;
  }

  public String getSchema() {
    return this.schema;
  }

  public String getName() {
    return this.name;
  }

  public String getType() {
    return this.type;
  }

  public List<FieldData> getFields() {
    return this.fields;
  }

  public void setCatalog(String catalog) {
    this.catalog = catalog;
  }

  public void setSchema(String schema) {
    this.schema = schema;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setType(String type) {
    this.type = type;
  }
}
