/*
 * A node of TableDataTree holding its expression text, its depth (0 at the root), a parent link
 * that stays null at the root, and children keyed by expression text; children is null until
 * TableDataTree.put adds the first child.
 */
package com.callevex.hy.rdc.cf.filler.xword;

import java.util.Map;

public class TableDataTreeNode {
    private int depth;
    private String exp;

    private TableDataTreeNode parent;

    private Map<String, TableDataTreeNode> children;

    public int getDepth() {
        return depth;
    }

    public String getExp() {
        return exp;
    }

    public TableDataTreeNode getParent() {
        return parent;
    }

    public Map<String, TableDataTreeNode> getChildren() {
        return children;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public void setParent(TableDataTreeNode parent) {
        this.parent = parent;
    }

    public void setChildren(Map<String, TableDataTreeNode> children) {
        this.children = children;
    }
}
