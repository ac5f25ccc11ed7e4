/*
 * Holds one parameter configuration item with plain getters and setters: its group, display text,
 * name, display order, values and visibility. value is an array, so one item can carry several
 * strings; until set, ordinal is 0, visible is false and the other fields are null.
 */
package com.callevex.hy.rdc.datasource.dto;

/**
 * 参数配置项
 */
public class Item {
  /**
   * 组
   */
  private String group;
  /**
   * 显示文本
   */
  private String text;
  /**
   * 名称
   */
  private String name;
  /**
   * 显示序号
   */
  private int ordinal;
  /**
   * 值
   */
  private String[] value;
  /**
   * 是否可见
   */
  private boolean visible;

  public String getGroup() {
    return group;
  }

  public String getText() {
    return text;
  }

  public String getName() {
    return name;
  }

  public int getOrdinal() {
    return ordinal;
  }

  public String[] getValue() {
    return value;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOrdinal(int ordinal) {
    this.ordinal = ordinal;
  }

  public void setValue(String[] value) {
    this.value = value;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }
}
