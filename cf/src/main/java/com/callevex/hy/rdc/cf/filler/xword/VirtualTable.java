/*
 * Rebuilds a Word table from its template rows. scanAndCreate wraps each template row in a
 * VirtualRow and places it in a tree by data level. It then moves plain top-level rows that sit
 * inside another node's row range under that node. replaceRefTable, which needs scanAndCreate
 * first, appends generated rows after the template rows and applies the collected row merges. It
 * then deletes the template rows and puts back the border and width it read beforehand.
 */
package com.callevex.hy.rdc.cf.filler.xword;

import cn.hutool.core.collection.CollectionUtil;

import com.callevex.hy.rdc.cf.data.Data;
import com.callevex.hy.rdc.cf.expression.ExpressionExtractor;
import com.callevex.hy.rdc.cf.filler.xword.tree.TableTree;
import com.callevex.hy.rdc.cf.filler.xword.tree.TreeNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

public class VirtualTable {
    /**
     * 引用表
     */
    private XWPFTable refTable;
    /**
     * 数据对象
     */
    private Data data;
    /**
     * 表达式处理类
     */
    private ExpressionExtractor extractor;
    /**
     * 合并操作
     */
    private List<RowMerge> rowMerges;
    /**
     * Created by scanAndCreate and null before, so createTableBody depends on scanAndCreate having
     * run.
     */
    private TableTree tree;
    /**
     * True when any template row has an expression. If none does, replaceRefTable leaves the table
     * untouched.
     */
    private boolean hasExpression;

    public VirtualTable(XWPFTable xwpfTable, Data data, ExpressionExtractor extractor) {
        this.refTable = xwpfTable;
        this.extractor = extractor;
        this.data = data;
        this.rowMerges = new ArrayList<>();
    }

    /**
     * 复制内容到原表
     */
    public void replaceRefTable() {
        if (!hasExpression) {
            return;
        }
        // The count is taken before new rows are appended after the template rows, so removing row
        // 0 this many times deletes exactly the template rows.
        int removeNum = refTable.getRows().size();
        int tableWidth = refTable.getWidth();
        // 保存边框
        TableBorder border = XWordUtil.getBorder(refTable);
        createTableBody(refTable);
        // 单元格合并
        rowMerges.forEach(RowMerge::doMerge);
        // 删除引用行
        int index = 0;
        while (index++ < removeNum) {
            refTable.removeRow(0);
        }
        // 恢复边框
        XWordUtil.setBorder(refTable, border);
        refTable.setWidth(tableWidth);
    }

    /**
     * 添加内容
     */
    private void createTableBody(XWPFTable table) {
        TreeNode root = tree.getRoot();
        // Only the root's direct children are emitted here; deeper rows come through
        // addChildrenRow. Top-level expression rows start with null indexes.
        for (TreeNode child : root.getChildren()) {
            VirtualRow vRow = child.getRow();
            if (vRow.isHasExpression()) {
                // 含表达式
                vRow.addRealRowList(table, null, false);
            } else {
                // 普通行
                vRow.addRealRow(table);
            }
            // 单元格合并
            rowMerges.addAll(vRow.getRowMerges());
        }
    }

    public void buildTableTree(VirtualRow row) {
        ExpressionInfo expressionInfo = row.getExpressionInfo();
        // The level is the parent path length plus one, for example 3 for a two-part parent path,
        // or 1 with no parent path. It is -1 when the row's cells do not share one parent path,
        // which includes rows without expressions.
        int treeLevel = -1;
        if (expressionInfo.isSameParentPath()) {
            if (null != expressionInfo.getParentPath()) {
                // 父层次加上自身的层次
                treeLevel = expressionInfo.getParentPath().size() + 1;
            } else {
                // 无父层次
                treeLevel = 1;
            }
        }

        TreeNode node = new TreeNode(tree);
        node.setExpressionInfo(expressionInfo);
        node.setDataLevel(treeLevel);
        node.setRow(row);
        TreeNode parentNode = tree.findParentNode(node, expressionInfo, treeLevel);
        // The depth is one below the parent that the tree picks for this level and expression
        // info.
        node.setDepth(parentNode.getDepth() + 1);
        node.setParent(parentNode);
        row.setTreeNode(node);
    }

    /**
     * 扫描表生成行节点
     */
    public void scanAndCreate() {
        List<XWPFTableRow> rows = refTable.getRows();
        // A fresh tree per scan; rowIndex records each row's template position, which
        // resetFirstLevelNodesParent compares.
        tree = new TableTree();
        if (CollectionUtil.isNotEmpty(rows)) {
            int rowIndex = 0;
            for (XWPFTableRow row : rows) {
                VirtualRow vRow = new VirtualRow(this, rowIndex++, row, data, extractor);
                hasExpression |= vRow.isHasExpression();
                buildTableTree(vRow);
            }
        }
        // 处理首层级节点：将暂时放在root下面的节点前移至目标父节点
        resetFirstLevelNodesParent();
    }

    /**
     * 重置首层级节点的父节点
     */
    private void resetFirstLevelNodesParent() {
        // Example: template rows 0 (level 1), 1 (plain, -1) and 2 (child of row 0). Row 1 lies
        // between row 0 and row 0's last child (row 2), so it moves under row 0, and the children
        // are re-sorted to row 1, row 2.
        TreeNode root = tree.getRoot();
        boolean has;
        // 多个相同层级时，可能需要多次检查
        do {
            has = false;
            List<TreeNode> children = root.getChildren();
            for (int i = 0; i < children.size(); i++) {
                TreeNode child = children.get(i);
                // -1暂时放在root节点后面的节点
                if (child.getDataLevel() == -1 && i > 0) {
                    TreeNode left = children.get(i - 1);
                    if (CollectionUtil.isNotEmpty(left.getChildren())) {
                        int childRowIndex = child.getRow().getRowIndex();
                        if (childRowIndex > left.getRow().getRowIndex()) {
                            TreeNode leftLastChild = left.getChildren().get(left.getChildren().size() - 1);
                            if (leftLastChild.getRow().getRowIndex() > childRowIndex) {
                                // 确认符合位置后进行调整
                                children.remove(child);
                                left.getChildren().add(child);
                                left.getChildren().sort(Comparator.comparingInt(o -> o.getRow().getRowIndex()));
                                has = true;
                                // The loop stops after changing the children list. The do-while
                                // then scans again, since one move can leave another -1 node next
                                // to a left sibling that now qualifies.
                                break;
                            }
                        }
                    }
                }
            }
        } while (has);
    }

}
