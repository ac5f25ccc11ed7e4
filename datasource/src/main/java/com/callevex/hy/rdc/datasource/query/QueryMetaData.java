/*
 * Reads the column metadata of a ResultSet without reading any rows, and reports the row count
 * only when counting has been enabled.
 */
package com.callevex.hy.rdc.datasource.query;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

public class QueryMetaData {
    private ResultSet rs;
    private ColumnData[] colSet;
    private boolean enableRowNumCounting;
    /**
     * A value of -1 means not counted yet; getRowNum stores the count here after its first
     * counting call.
     */
    private long rowNum = -1;

    public QueryMetaData(ResultSet rs) throws Exception {
        this.rs = rs;

        // 获取结果集Metadata
        ResultSetMetaData rsmd = this.rs.getMetaData();
        int colNum = rsmd.getColumnCount();
        colSet = new ColumnData[colNum];
        for (int i = 1; i <= colNum; i++) {
            colSet[i - 1] = new ColumnData(
                    i,
                    rsmd.getColumnLabel(i),
                    rsmd.getColumnType(i),
                    rsmd.getColumnTypeName(i),
                    rsmd.getPrecision(i),
                    rsmd.getScale(i)
            );
        }
    }

    public ColumnData[] getColumnMetaData() {
        return colSet;
    }

    public void enableRowCounting() {
        enableRowNumCounting = true;
    }

    /**
     * Returns 0 unless enableRowCounting was called first. Counting moves the cursor to the last
     * row, takes that row's number, then puts the cursor back before the first row so later next()
     * calls start at row one. last() needs a scrollable result set, and an empty result counts as
     * 0.
     */
    public long getRowNum() throws Exception {
        if (rowNum == -1 && enableRowNumCounting) {
            rs.setFetchDirection(ResultSet.FETCH_FORWARD);
            rs.last();
            rowNum = rs.getRow();
            rs.beforeFirst();
        }

        return rowNum == -1 ? 0 : rowNum;
    }

}
