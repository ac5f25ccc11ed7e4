/*
 * Builds a tree of expression strings from the root made by the constructor. put finds or creates
 * the child of a parent, keyed by expression text, and gives it a depth one more than its
 * parent's.
 */
package com.callevex.hy.rdc.cf.filler.xword;

import java.util.HashMap;
import java.util.Map;

public class TableDataTree {
    private TableDataTreeNode root;

    public TableDataTree(String root) {
        this.createRoot(root);
    }

    public TableDataTreeNode put(TableDataTreeNode parentNode, String exp) {
        // With a null parent the root is returned and exp is ignored, since the constructor always
        // creates the root.
        if (null == parentNode) {
            if (null == this.root) {
                this.createRoot(exp);
            }
            return this.root;
        }
        Map<String, TableDataTreeNode> children = parentNode.getChildren();
        if (null == children) {
            children = new HashMap<>();
            parentNode.setChildren(children);
        }
        if (!children.containsKey(exp)) {
            TableDataTreeNode child = new TableDataTreeNode();
            child.setExp(exp);
            child.setDepth(parentNode.getDepth() + 1);
            child.setParent(parentNode);
            children.put(exp, child);
            return child;
        } else {
            return children.get(exp);
        }
    }

    private void createRoot(String exp) {
        this.root = new TableDataTreeNode();
        this.root.setDepth(0);
        this.root.setExp(exp);
    }
}
