/*
 * A named set of items that stays ordered by ordinal as items arrive through addItem.
 */
package com.callevex.hy.rdc.datasource.dto;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 参数配置组
 */
public class Group {
  /**
   * 组名（""为不分组的公共项）
   */
  private String name;
  /**
   * 配置项
   */
  private List<Item> items = new ArrayList<>();

  public Group(String name) {
    this.name = name;
  }

  /**
   * Keeps the items in ordinal order.
   */
  public void addItem(Item item) {
    this.items.add(item);
    // The whole list is re-sorted on every add. List.sort is stable, so equal ordinals keep
    // insertion order. Items added straight to the list from getItems skip this.
    this.items.sort(Comparator.comparingInt(Item::getOrdinal));
  }

  public String getName() {
    return name;
  }

  public List<Item> getItems() {
    return items;
  }
}
