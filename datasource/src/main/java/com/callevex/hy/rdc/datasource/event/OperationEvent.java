/*
 * Carries one data source operation: its type, the entity it concerns and optional extra
 * parameters. The observer discards an event unless isLegal holds, which needs opType and entity
 * but not params, so listeners can receive null params.
 */
package com.callevex.hy.rdc.datasource.event;

import com.callevex.hy.rdc.datasource.DataSourceEntity;

import java.util.Map;

/**
 * 数据源操作事件
 */
public class OperationEvent {
  /**
   * 操作事件
   */
  private OperationType opType;
  /**
   * 数据源实体
   */
  private DataSourceEntity entity;
  /**
   * 其他附加留档
   */
  private Map<String, String[]> params;

  /**
   * @return 数据字段是否合法
   */
  public boolean isLegal() {
    return null != this.opType && null != this.entity;
  }

  public OperationType getOpType() {
    return this.opType;
  }

  public DataSourceEntity getEntity() {
    return this.entity;
  }

  public Map<String, String[]> getParams() {
    return this.params;
  }

  public void setOpType(OperationType opType) {
    this.opType = opType;
  }

  public void setEntity(DataSourceEntity entity) {
    this.entity = entity;
  }

  public void setParams(Map<String, String[]> params) {
    this.params = params;
  }
}
