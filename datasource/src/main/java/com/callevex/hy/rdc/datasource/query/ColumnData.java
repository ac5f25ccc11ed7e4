/*
 * Describes one result set column (index, name, JDBC type code and name, precision, scale) and
 * turns its values into display strings. apply picks a formatting rule by colType, isNumber
 * reports the same five numeric type codes that apply formats as numbers, and toMap exposes the
 * descriptors as a map.
 */
package com.callevex.hy.rdc.datasource.query;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Time;
import java.sql.Types;
import java.text.NumberFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * 结果集数据
 */
public class ColumnData {
  /**
   * 字段列序号
   */
  private int colIndex;
  /**
   * 字段名称
   */
  private String colName;
  /**
   * 字段类型
   */
  private int colType;
  /**
   * 字段类型名称
   */
  private String colTypeName;
  /**
   * 字段长度
   */
  private int precision;
  /**
   * 字段精度
   */
  private int scale;

  /**
   * 构造方法
   *
   * @param colIndex    数据列序号
   * @param colName     数据列名称
   * @param colType     数据列类型
   * @param colTypeName 数据列类型名
   * @param precision   字段长度
   * @param scale       字段精度
   */
  public ColumnData(int colIndex, String colName, int colType, String colTypeName, int precision, int scale) {
    this.colIndex = colIndex;
    this.colName = colName;
    this.colType = colType;
    this.colTypeName = colTypeName;
    this.precision = precision;
    this.scale = scale;
  }

  /**
   * @return map结构的列数据
   */
  public Map<String, Object> toMap() {
    // Keys match the field names, e.g. colIndex and colTypeName.
    Map<String, Object> map = new HashMap<>();
    map.put("colIndex", this.colIndex);
    map.put("colName", this.colName);
    map.put("colType", this.colType);
    map.put("colTypeName", this.colTypeName);
    map.put("precision", this.precision);
    map.put("scale", this.scale);
    return map;
  }

  /**
   * 根据value的值输出格式化的值
   *
   * @param val 值
   * @return 格式化后的值
   */
  public String apply(Object val) throws Exception {
    // A null value of any type becomes the empty string.
    if (null == val) {
      return "";
    }
    String retStr;
    switch (this.colType) {
      case Types.DECIMAL:
      case Types.DOUBLE:
      case Types.FLOAT:
      case Types.REAL:
      case Types.NUMERIC:
        // With scale above 0 the value must be a BigDecimal; digits past scale are rounded in
        // NumberFormat's default half-even mode and trailing zeros dropped, e.g. scale 2 turns
        // 1234.5678 into 1234.57 and 1.50 into 1.5. The decimal separator follows the default
        // locale.
        if (this.scale > 0) { // 小数格式化
          BigDecimal col = (BigDecimal) val;
          NumberFormat nf = NumberFormat.getInstance();
          nf.setGroupingUsed(false);
          nf.setMaximumFractionDigits(this.scale);
          retStr = nf.format(col);
        } else {
          // Scale 0 or less keeps the value's own toString.
          retStr = val.toString();
        }
        break;
      case Types.DATE:
      case Types.TIMESTAMP: { // 日期格式化
        // DATE and TIMESTAMP take any java.util.Date (a java.sql.Date or a Timestamp) and render
        // in the JVM default time zone.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Milliseconds are dropped, e.g. 12:30:45.678 prints as 12:30:45.
        retStr = Instant.ofEpochMilli(((java.util.Date) val).getTime())
            .atZone(ZoneId.systemDefault())
            .format(formatter);
        break;
      }
      case Types.TIME: {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm:ss");
        // Converted to LocalTime and printed without fractional seconds.
        retStr = ((Time) val).toLocalTime()
            .format(formatter);
        break;
      }
      case Types.BLOB: { // Blob（二进制数据为String）
        Blob blob = (Blob) val;
        if (blob.length() == 0) {
          retStr = "";
        } else {
          try (InputStream is = blob.getBinaryStream()) {
            // ISO-8859-1 maps each byte to the char of the same value, so every byte survives as
            // exactly one char.
            retStr = IOUtils.toString(is, StandardCharsets.ISO_8859_1);
          }
        }
        break;
      }
      case Types.CLOB: {// Clob
        // The whole CLOB is read into memory, and the reader is closed afterwards.
        try (Reader reader = ((Clob) val).getCharacterStream()) {
          retStr = IOUtils.toString(reader);
        }
        break;
      }
      default: //字符串类型
        // Every other type code, strings included, uses toString.
        retStr = val.toString();
        break;
    }
    return retStr;
  }

  /**
   * @return 是否是数字
   */
  public boolean isNumber() {
    // Lists the same five type codes as the numeric branch of apply; keep both in step when adding
    // one.
    return this.colType == Types.DECIMAL ||
        this.colType == Types.NUMERIC ||
        this.colType == Types.DOUBLE ||
        this.colType == Types.FLOAT ||
        this.colType == Types.REAL;
  }

  public int getColIndex() {
    return this.colIndex;
  }

  public String getColName() {
    return this.colName;
  }

  public int getColType() {
    return this.colType;
  }

  public String getColTypeName() {
    return this.colTypeName;
  }

  public int getPrecision() {
    return this.precision;
  }

  public int getScale() {
    return this.scale;
  }

  public void setColIndex(int colIndex) {
    this.colIndex = colIndex;
  }

  public void setColName(String colName) {
    this.colName = colName;
  }

  public void setColType(int colType) {
    this.colType = colType;
  }

  public void setColTypeName(String colTypeName) {
    this.colTypeName = colTypeName;
  }

  public void setPrecision(int precision) {
    this.precision = precision;
  }

  public void setScale(int scale) {
    this.scale = scale;
  }
}
