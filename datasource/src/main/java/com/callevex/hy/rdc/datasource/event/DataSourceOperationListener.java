package com.callevex.hy.rdc.datasource.event;

import com.callevex.hy.rdc.datasource.DataSourceEntity;

import java.util.Map;

/**
 * 数据源操作监听器
 */
public interface DataSourceOperationListener {

  /**
   * 处理事件
   *
   * @param entity 数据源基本数据
   * @param params 其他附加留档
   */
  void listen(DataSourceEntity entity, Map<String, String[]> params);
}
