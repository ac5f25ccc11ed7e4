package com.callevex.hy.rdc.datasource.ds;

/**
 * CLOSE_AFTER_QUERY makes Query.close close the connection. CLOSE_BY_POOL leaves it open.
 */
public enum ConnectionCloseStrategy {
  CLOSE_AFTER_QUERY, CLOSE_BY_POOL;
}
