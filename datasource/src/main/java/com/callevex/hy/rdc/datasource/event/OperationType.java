package com.callevex.hy.rdc.datasource.event;

/**
 * 操作事件类型
 */
public enum OperationType {
  /**
   * 新增前
   */
  BEFORE_ADD(true),
  /**
   * 新增后
   */
  AFTER_ADD(false),
  /**
   * 编辑前
   */
  BEFORE_UPDATE(true),
  /**
   * 编辑后
   */
  AFTER_UPDATE(false),
  /**
   * 删除后
   */
  AFTER_DELETE(false),
  /**
   * 使用前
   */
  BEFORE_USE(true),
  /**
   * 使用后
   */
  AFTER_USE(false);
  /**
   * 是否需要同步执行
   */
  private boolean sync;

  /**
   * 枚举构造方法
   *
   * @param sync 是否需要同步执行
   */
  OperationType(boolean sync) {
    // true means listeners run on the publishing thread before abserved returns. false means the
    // event is queued for the consumer thread.
    this.sync = sync;
  }

  /**
   * @return 是否需要同步执行
   */
  public boolean needSync() {
    return this.sync;
  }
}
