/*
 * Holds one parameter configuration section: its order, group names and a map of sub-groups by
 * key. group starts as a one-element array holding an empty string and groups as an empty HashMap,
 * so neither getter returns null unless a setter passed null.
 */
package com.callevex.hy.rdc.datasource.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * 参数配置段
 */
public class Section {
  /**
   * 序号
   */
  private int ordinal;
  /**
   * 配置组
   */
  private String[] group = {""};
  /**
   * 配置子组
   */
  private Map<String, Group> groups = new HashMap<>();

  public int getOrdinal() {
    return ordinal;
  }

  public String[] getGroup() {
    return group;
  }

  public Map<String, Group> getGroups() {
    return groups;
  }

  public void setOrdinal(int ordinal) {
    this.ordinal = ordinal;
  }

  public void setGroup(String[] group) {
    this.group = group;
  }

  public void setGroups(Map<String, Group> groups) {
    this.groups = groups;
  }
}
