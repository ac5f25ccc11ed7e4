/*
 * Row-merge state of a cell: none, merge start or continuation.
 */
package com.callevex.hy.rdc.cf.filler.xword;

public enum MergeTag {
    /**
     * 不合并
     */
    NO_MERGE,
    /**
     * 合并开始
     */
    ROW_MERGE_START,
    /**
     * 合并继续
     */
    ROW_MERGE_CONTINUE
}
