package com.callevex.hy.rdc.datasource.ds;

/**
 * CLOSE_AFTER_QUERY makes Query.close close the connection. Under CLOSE_BY_POOL Query.close hands
 * it back to the pool, which keeps it open.
 */
public enum ConnectionCloseStrategy {
  CLOSE_AFTER_QUERY, CLOSE_BY_POOL;
}
