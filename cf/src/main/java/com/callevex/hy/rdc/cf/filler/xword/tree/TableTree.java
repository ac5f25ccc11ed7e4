package com.callevex.hy.rdc.cf.filler.xword.tree;

import cn.hutool.core.collection.CollectionUtil;

import com.callevex.hy.rdc.cf.filler.xword.ExpressionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Tree of table rows nested by the parent paths of their expressions. The root is an empty node at
 * depth 0 whose children list is created up front.
 */
public class TableTree {

    private TreeNode root;

    private int depth;

    public TableTree() {
        createRoot();
    }

    public TreeNode getRoot() {
        return root;
    }

    private void createRoot() {
        this.root = new TreeNode(this);
        this.root.setDepth(0);
        this.root.setChildren(new ArrayList<>());
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }

    public TreeNode findParentNode(TreeNode curNode, ExpressionInfo expressionInfo, int dataLevel) {
        // -1 和 1 都是本来的就 最外层的 父节点是 空节点
        if (dataLevel == -1 || dataLevel == 1) {
            root.addChildren(curNode);
            return root;
        }

        // 广度遍历
        List<TreeNode> nodePool = new ArrayList<>(root.getChildren());
        TreeNode parentNode = root;
        // Breadth-first walk. Level -1 and level 1 nodes (the latter have no parent path) and nodes
        // whose parent path does not lead to the new node's path are skipped, and so are their
        // subtrees. The last node that passes becomes the parent.
        while (nodePool.size() > 0) {
            TreeNode firstNode = nodePool.remove(0);
            if (firstNode.getDataLevel() == -1 || firstNode.getDataLevel() == 1) {
                continue;
            }
            String path = firstNode.getExpressionInfo().getParentPathString() + ".";
            if (!(expressionInfo.getParentPathString() + ".").startsWith(path)) {
                // 不是自己的父节点
                continue;
            }
            // 更新父节点
            parentNode = firstNode;
            if (CollectionUtil.isNotEmpty(firstNode.getChildren())) {
                // 继续查找
                nodePool.addAll(firstNode.getChildren());
            }
        }
        List<TreeNode> children = parentNode.getChildren();
        // Children of the chosen parent whose paths extend the new node's path move under the new
        // node. A node inserted after its descendants still ends up above them. Level -1 and level 1
        // children are never moved.
        if (CollectionUtil.isNotEmpty(children)) {
            // 将 parentNode 的 孩子里面所有 儿子的孩子一个个 查看下
            List<TreeNode> curNodeChildren = children.stream().filter(child -> {
                // Level 1 nodes have no parent path, so they never go under the new node.
                if (child.getDataLevel() == -1 || child.getDataLevel() == 1) {
                    return false;
                }
                return curNode.parentOf(child);
            }).collect(Collectors.toList());
            // 将 儿子的 儿子 转移给新的 儿子
            for (TreeNode matched : curNodeChildren) {
                children.remove(matched);
                curNode.addChildren(matched);
            }
        }
        parentNode.addChildren(curNode);
        return parentNode;
    }
}
