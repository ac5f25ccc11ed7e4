/*
 * A node of TableTree holding a VirtualRow, its depth, its data level and its expression info,
 * plus a list of children. TableTree places nodes by comparing expression parent paths through
 * parentOf, and each added child may raise the owning tree's recorded depth.
 */
package com.callevex.hy.rdc.cf.filler.xword.tree;

import com.callevex.hy.rdc.cf.expression.context.ExpressionPart;
import com.callevex.hy.rdc.cf.filler.xword.ExpressionInfo;
import com.callevex.hy.rdc.cf.filler.xword.VirtualRow;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    private TableTree tree;

    private TreeNode parent;

    private VirtualRow row;

    private int depth;

    private List<TreeNode> children;
    /**
     * 对应数据的层级
     */
    private int dataLevel;

    /**
     * 表达式信息
     */
    private ExpressionInfo expressionInfo;

    public TreeNode(TableTree tree) {
        this.tree = tree;
    }

    /**
     * The list is created lazily, so getChildren returns null until the first add unless
     * setChildren supplied one. The child's depth is read here, so set it before adding. With tree
     * depth 2, a child of depth 3 raises it to 3, while a child of depth 1 leaves it at 2. The
     * child's parent field is not set here.
     */
    public void addChildren(TreeNode child) {
        if (null == children) {
            children = new ArrayList<>();
        }
        tree.setDepth(Integer.max(child.getDepth(), tree.getDepth()));
        children.add(child);
    }

    /**
     * 是否是 表达式的 父节点, 根据表达式 来判断
     * @param childNode
     * @return
     */
    public boolean parentOf(TreeNode childNode) {
        // True only when this node's parent path is a strict prefix of the child's, compared part
        // by part with equals. A node with path [a] is the parent of one with [a, b], but not of
        // [a] (same length) or [c, b]. An empty path here matches any child whose path is
        // non-empty.
        List<ExpressionPart> childParentPath = childNode.getExpressionInfo().getParentPath();
        List<ExpressionPart> parentPath = this.expressionInfo.getParentPath();

        if (childParentPath.size() <= parentPath.size()) {
            return false;
        }
        for (int i = 0; i < parentPath.size(); i++) {
            if (!childParentPath.get(i).getPart().equals(parentPath.get(i).getPart())) {
                return false;
            }
        }
        return true;
    }

    public TableTree getTree() {
        return tree;
    }

    public TreeNode getParent() {
        return parent;
    }

    public VirtualRow getRow() {
        return row;
    }

    public int getDepth() {
        return depth;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public int getDataLevel() {
        return dataLevel;
    }

    public ExpressionInfo getExpressionInfo() {
        return expressionInfo;
    }

    public void setTree(TableTree tree) {
        this.tree = tree;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public void setRow(VirtualRow row) {
        this.row = row;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public void setDataLevel(int dataLevel) {
        this.dataLevel = dataLevel;
    }

    public void setExpressionInfo(ExpressionInfo expressionInfo) {
        this.expressionInfo = expressionInfo;
    }

    @Override
    public String toString() {
        return "TreeNode(depth="
            + this.getDepth()
            + ", dataLevel="
            + this.getDataLevel()
            + ", expressionInfo="
            + this.getExpressionInfo()
            + ")";
    }
}
