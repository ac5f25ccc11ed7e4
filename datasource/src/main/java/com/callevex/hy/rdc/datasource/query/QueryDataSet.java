/*
 * Wraps a JDBC ResultSet. The constructor reads only the column metadata into ColumnData entries.
 * The first call to getDataSet or size reads every remaining row into a cached list of RowData.
 * Numeric columns come back as BigDecimal or text depending on their scale, long binary columns as
 * one-char-per-byte text, and other columns as plain objects.
 */
package com.callevex.hy.rdc.datasource.query;

import cn.hutool.core.util.StrUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryDataSet {
    private static final Logger LOG = LoggerFactory.getLogger(QueryDataSet.class);

    /**
     * Shared with init, which moves its cursor to the end, so the result set is not read again
     * once the rows are cached.
     */
    private ResultSet rs;
    private ColumnData[] colSet;
    private int colNum;
    /**
     * Stays null until init runs. Both getDataSet and size trigger init, so rows are read at most
     * once per instance.
     */
    private List<RowData> dataSet;

    public QueryDataSet(ResultSet rs) throws Exception {
        this.rs = rs;

        // 获取结果集Metadata
        ResultSetMetaData rsmd = this.rs.getMetaData();
        colNum = rsmd.getColumnCount();
        colSet = new ColumnData[colNum];
        // JDBC column indexes start at 1, so column i is stored at colSet[i - 1].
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

    public ColumnData[] getColumns() {
        return this.colSet;
    }

    public List<Map<String, Object>> colmns2Map() {
        return Arrays.stream(colSet).map(ColumnData::toMap).collect(Collectors.toList());
    }

    public List<RowData> getDataSet() throws Exception {
        if (null == dataSet) {
            init();
        }

        return dataSet;
    }

    private void init() throws Exception {
        dataSet = new ArrayList<>();
        while (rs.next()) {
            Object[] row = new Object[colNum];
            for (int i = 0; i < colNum; i++) {
                // Numbers with a positive scale keep their exact decimal through getBigDecimal;
                // for example, scale 2 gives 12.50. A scale of 0 or less goes through getString,
                // so an integer column yields text such as "42".
                if(colSet[i].isNumber()){
                    if(colSet[i].getScale() > 0) {
                        row[i] = rs.getBigDecimal(i+1);
                    } else {
                        row[i] = getString(rs, i+1);
                    }
                } else if(colSet[i].getColType() == Types.LONGVARBINARY){
                    // ISO-8859-1 maps each byte to exactly one char, so the bytes come back
                    // unchanged as a string. Try-with-resources closes the stream, and a SQL NULL
                    // gives a null cell.
                    try (InputStream is = rs.getBinaryStream(i + 1)) {
                        row[i] = null == is ? null : IOUtils.toString(is, StandardCharsets.ISO_8859_1);
                    }
                } else {
                    row[i] = rs.getObject(i+1);
                }
            }
            dataSet.add(new RowData(colSet, row));
        }
    }

    /**
     * Reads column i as text. When getString gives null or an empty string, it retries with
     * getBytes decoded as UTF-8. It returns the first result if the bytes are null or the retry
     * throws.
     */
    private Object getString(ResultSet rs, int i) {
        boolean getStringError = false;
        String obj = null;
        try {
            obj = rs.getString(i);
        } catch (SQLException e1) {
            // An exception whose message contains the driver marker text is not logged and also
            // skips the byte retry, so obj stays null.
            if(!e1.getMessage().contains("[SQLServer 2000 Driver for JDBC]")) {
                LOG.error(e1.getMessage(), e1);
            } else {
                getStringError = true;
            }
        }
        if(!getStringError && (null == obj || StrUtil.isEmpty(obj))) {
            try {
                byte[] bytes = rs.getBytes(i);
                return null == bytes ? obj : new String(bytes, StandardCharsets.UTF_8);
            } catch (Exception e) {
                if(!e.getMessage().contains("[SQLServer 2000 Driver for JDBC]")) {
                    LOG.error(e.getMessage(), e);
                }
                return obj;
            }
        } else {
            return obj;
        }
    }

    public int size() throws Exception {
        if (null == dataSet) {
            init();
        }

        return dataSet.size();
    }
}
