/*
 * Expands one template row of a Word table into real rows at the end of the same table. The
 * constructor wraps each template cell in a VirtualCell. It also works out whether the row holds
 * expressions and whether all of its expression cells share one parent data path. After
 * VirtualTable attaches the row's tree node, it emits either one plain copy (addRealRow) or one
 * row per data element (addRealRowList). The rows of its child nodes are appended directly after
 * each row it emits. Each column flagged for vertical merging is recorded as a RowMerge covering
 * every row the call appended.
 */
package com.callevex.hy.rdc.cf.filler.xword;

import cn.hutool.core.collection.CollectionUtil;

import com.callevex.hy.rdc.cf.data.Data;
import com.callevex.hy.rdc.cf.expression.ExpressionExtractor;
import com.callevex.hy.rdc.cf.filler.xword.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

public class VirtualRow {
    /**
     * 默认行高
     */
    private static final int DEFAULT_HEIGHT = 350;
    /**
     * 该行在原表格中的索引
     */
    private int rowIndex;
    /**
     * 引用行
     */
    private XWPFTableRow refRow;
    /**
     * 引用表
     */
    private VirtualTable table;
    /**
     * 虚单元格行
     */
    private List<VirtualCell> cells;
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
     * 表达式
     */
    private ExpressionInfo expressionInfo;
    /**
     * The node placing this row in the table tree, set by VirtualTable.buildTableTree after
     * construction. addChildrenRow reads its children, so it must be set before any rows are
     * emitted.
     */
    private TreeNode treeNode;
    /**
     * True when at least one template cell has non-empty expressions; it picks addRealRowList over
     * addRealRow.
     */
    private boolean hasExpression;

    /**
     * setCells runs last because it reads refRow, table, data and extractor, which are assigned
     * above.
     */
    public VirtualRow(VirtualTable table, int rowIndex, XWPFTableRow refRow, Data data, ExpressionExtractor extractor) {
        this.table = table;
        this.rowIndex = rowIndex;
        this.refRow = refRow;
        this.data = data;
        this.extractor = extractor;
        this.rowMerges = new ArrayList<>();
        setCells();
    }

    /**
     * 按照数据维度添加子节点的行
     */
    private void addChildrenRow(XWPFTable table, VirtualRow vRow, List<Integer> indexes) {
        // Each child is appended at the current end of the table, in tree order, so child rows
        // follow the row just inserted. Expression children get the shared indexes list, extend it
        // with their own index, and remove that index before returning.
        List<TreeNode> children = vRow.treeNode.getChildren();
        if (CollectionUtil.isEmpty(children)) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            TreeNode child = children.get(i);
            VirtualRow childRow = child.getRow();
            if (childRow.isHasExpression()) {
                childRow.addRealRowList(table, indexes, true);
            } else {
                childRow.addRealRow(table);
            }
        }
    }

    /**
     * 数据维度
     *
     * @param indexes          各层级的数据索引
     * @param fromChildrenCall 是否从直接父行调用
     */
    void addRealRowList(XWPFTable table, List<Integer> indexes, boolean fromChildrenCall) {
        // The row count before any insert is the index of the first row this call adds, and it
        // becomes the merge start.
        int rowSize = table.getNumberOfRows();
        Set<Integer> mergeRowIndexes = new HashSet<>();
        // The number of elements to emit, taken once from the indexes as they were on entry,
        // before this level's index is added.
        int dataLength = getDataLength(indexes);
        for (int i = 0; i < dataLength; i++) {
            XWPFTableRow row = insertRow(table);
            // At the top level each element gets a fresh list, so indexes is [i]. As a child, the
            // last entry is swapped in place: a parent list [2] becomes [2,0], then [2,1], and so
            // on.
            if (!fromChildrenCall) {
                indexes = new ArrayList<>();
            } else {
                if (i > 0) {
                    indexes.remove(indexes.size() - 1);
                }
            }
            indexes.add(i);
            // Children are inserted after this element's row but before its cells are filled,
            // giving the order element 0, its children, element 1, its children.
            addChildrenRow(table, this, indexes);
            // 合并操作列偏移量
            int cellOffSet = 0;
            // The offset maps virtual cell j to its physical cell. With spans 0, 3, 0, the cells
            // land at positions 0, 1 and 4, matching the cells insertRow created.
            for (int j = 0; j < cells.size(); j++) {
                VirtualCell vCell = cells.get(j);
                XWPFTableCell cell = row.getCell(j + cellOffSet);
                // The cell descends by the ancestors' indexes and takes its own element by i.
                boolean mergeRow = vCell.fillCell(cell, i, indexes.subList(0, indexes.size() - 1));
                // 行合并处理
                if (vCell.getRowMergeTag() != MergeTag.NO_MERGE) {
                    if (vCell.getRowMergeTag() == MergeTag.ROW_MERGE_START) {
                        RowMerge.setRowMergeStartTag(cell);
                    } else {
                        RowMerge.setRowMergeContinueTag(cell);
                    }
                }
                // 放入待合并列表
                if (mergeRow) {
                    // The virtual index j is stored, and the set keeps one entry per column no
                    // matter how many elements ask for a merge.
                    mergeRowIndexes.add(j);
                }
                if (vCell.getColSpanNum() > 0) {
                    cellOffSet += vCell.getColSpanNum() - 1;
                }
            }
        }
        // Drops this level's index, if one was added, so the caller's list is back to how it was
        // before the call.
        if (dataLength > 0) {
            indexes.remove(indexes.size() - 1);
        }
        // The merge ends after the last row inserted, child rows included.
        int rowEnd = table.getNumberOfRows();
        // Creates one RowMerge per flagged column, covering the rows from rowSize up to the row
        // count after children.
        mergeRowIndexes.forEach(i -> {
            rowMerges.add(new RowMerge(table, i, rowSize, rowEnd));
        });
    }

    /**
     * Copies the template row as it stands, with no expression evaluation. The row is inserted
     * before the children so that they follow it, and the children receive null indexes.
     */
    void addRealRow(XWPFTable refTable) {
        // 添加行
        XWPFTableRow row = refTable.insertNewTableRow(refTable.getNumberOfRows());
        XWordUtil.setRowHeight(row, refRow);

        addChildrenRow(refTable, this, null);

        // 逐cell解析，处理列合并、合并行和普通
        for (VirtualCell vCell : cells) {
            // Each virtual cell yields one cell plus spanNum - 1 continuation cells, the same
            // physical layout as insertRow.
            XWPFTableCell cell = row.addNewTableCell();
            int spanNum = vCell.getColSpanNum();
            // 颜色
            cell.setColor(vCell.getRefCell().getColor());
            // 合并行信息
            if (vCell.getRowMergeTag() != MergeTag.NO_MERGE) {
                if (vCell.getRowMergeTag() == MergeTag.ROW_MERGE_START) {
                    RowMerge.setRowMergeStartTag(cell);
                } else {
                    RowMerge.setRowMergeContinueTag(cell);
                }
            }
            // 样式和值(段落与run)
            List<XWPFParagraph> paragraphs = vCell.getRefCell().getParagraphs();
            if (CollectionUtil.isNotEmpty(paragraphs)) {
                // Paragraphs the new cell already holds are reused before more are added, so the
                // copy does not start with extra empty paragraphs.
                int existsParaNum = CollectionUtil.isEmpty(cell.getParagraphs()) ? 0 : cell.getParagraphs().size();
                for (int j = 0; j < paragraphs.size(); j++) {
                    XWPFParagraph para = paragraphs.get(j);
                    XWPFParagraph xpara;
                    if (j < existsParaNum) {
                        xpara = cell.getParagraphs().get(j);
                    } else {
                        xpara = cell.addParagraph();
                    }
                    XWordUtil.copyParagraph(xpara, para);
                    List<XWPFRun> runs = para.getRuns();
                    if (CollectionUtil.isNotEmpty(runs)) {
                        runs.forEach((run) -> {
                            XWPFRun xrun = xpara.createRun();
                            // Only the text at position 0 of each template run is copied; copyRun
                            // then applies its formatting.
                            xrun.setText(run.getText(0), 0);
                            XWordUtil.copyRun(xrun, run);
                        });
                    }
                }
            }
            // 水平与垂直对齐
            XWordUtil.setVerticalAlign(cell, vCell);
            XWordUtil.setHorizontalAlign(cell, vCell);
            // 处理列合并
            if (spanNum > 0) {
                // 首个就是“被合并列”
                ColMerge.setColMergeStartTag(cell);
                for (int i = 0; i < spanNum - 1; i++) {
                    XWPFTableCell cellAfter = row.addNewTableCell();
                    // A continuation cell gets an empty run, so it holds a paragraph and run of
                    // its own.
                    XWordUtil.getOrCreateRun(XWordUtil.getOrCreateParagraph(cellAfter)).setText("", 0);
                    XWordUtil.setVerticalAlign(cellAfter, vCell);
                    XWordUtil.setHorizontalAlign(cellAfter, vCell);
                    // 后续为合并延续列
                    ColMerge.setColMergeContinueTag(cellAfter);
                }
            }
        }
    }

    /**
     * The result is the largest element count over all cells: with a plain cell and expression
     * cells of shape 3 and 2, it is 3.
     */
    private int getDataLength(List<Integer> indexes) {
        int dataLength = 0;
        for (VirtualCell cell : cells) {
            // A cell whose expression list is null counts as 1, so a row with cells always yields
            // at least one row. An empty cell list yields 0, and then no rows are inserted.
            dataLength = Integer.max(dataLength, null == cell.getCellExpressions() ? 1 : cell.getDataShape(indexes));
        }
        return dataLength;
    }

    /**
     * Builds the virtual cells from the template row and sets hasExpression and expressionInfo.
     * The public setCells(List) only replaces the list and recomputes neither.
     */
    private void setCells() {
        List<XWPFTableCell> cells = refRow.getTableCells();
        List<VirtualCell> vCells = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(cells)) {
            for (XWPFTableCell cell : cells) {
                VirtualCell vCell = new VirtualCell(table, cell, data, extractor);
                hasExpression |= CollectionUtil.isNotEmpty(vCell.getCellExpressions());
                vCells.add(vCell);
            }
        }
        this.cells = vCells;
        // Must run after this.cells is assigned, because createExpressionInfo iterates it.
        createExpressionInfo();
    }

    /**
     * 只创建单元格格式，值在外部添加
     */
    private XWPFTableRow insertRow(XWPFTable table) {
        // Creates only a skeleton row at the end of the table (cell structure, alignment,
        // column-merge tags, height); addRealRowList fills the values.
        XWPFTableRow row = table.insertNewTableRow(table.getNumberOfRows());
        for (VirtualCell vCell : cells) {
            XWPFTableCell cell = row.addNewTableCell();
            // 处理列合并
            int spanNum = vCell.getColSpanNum();
            XWordUtil.setVerticalAlign(cell, vCell);
            XWordUtil.setHorizontalAlign(cell, vCell);
            if (spanNum > 0) {
                // 首个就是“被合并列”
                ColMerge.setColMergeStartTag(cell);
                for (int i = 0; i < spanNum - 1; i++) {
                    XWPFTableCell cellAfter = row.addNewTableCell();
                    // 列合并
                    ColMerge.setColMergeContinueTag(cellAfter);
                    XWordUtil.setVerticalAlign(cellAfter, vCell);
                    XWordUtil.setHorizontalAlign(cellAfter, vCell);
                }
            }
        }
        XWordUtil.setRowHeight(row, refRow);
        return row;
    }

    /**
     * 创建表达式信息
     */
    private void createExpressionInfo() {
        // The row counts as sharing a parent path only when every expression cell does and they
        // all name the same path string. A row without expression cells collects no paths and gets
        // false.
        Set<String> pathSet = new HashSet<>();
        expressionInfo = new ExpressionInfo();
        ExpressionInfo last = expressionInfo;
        for (VirtualCell cell : cells) {
            if (CollectionUtil.isEmpty(cell.getCellExpressions())) {
                continue;
            }
            // This local shadows the field; the row's own result is always reached through
            // this.expressionInfo.
            ExpressionInfo expressionInfo = cell.getExpressionInfo();
            if (!expressionInfo.isSameParentPath()) {
                this.expressionInfo.setSameParentPath(false);
                // Returning early leaves the row's parent path unset, and only the flag is false.
                return;
            } else {
                last = expressionInfo;
                pathSet.add(expressionInfo.getParentPathString());
            }
        }
        if (pathSet.size() != 1) {
            this.expressionInfo.setSameParentPath(false);
            return;
        }
        this.expressionInfo.setSameParentPath(true);
        // Since the set holds a single path, any expression cell's path is the shared one, so the
        // last one seen is used.
        this.expressionInfo.setParentPathString(last.getParentPathString());
        this.expressionInfo.setParentPath(last.getParentPath());
    }

    public ExpressionInfo getExpressionInfo() {
        return expressionInfo;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setRefRow(XWPFTableRow refRow) {
        this.refRow = refRow;
    }

    public void setTable(VirtualTable table) {
        this.table = table;
    }

    public void setCells(List<VirtualCell> cells) {
        this.cells = cells;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setExtractor(ExpressionExtractor extractor) {
        this.extractor = extractor;
    }

    public void setRowMerges(List<RowMerge> rowMerges) {
        this.rowMerges = rowMerges;
    }

    public void setExpressionInfo(ExpressionInfo expressionInfo) {
        this.expressionInfo = expressionInfo;
    }

    public void setTreeNode(TreeNode treeNode) {
        this.treeNode = treeNode;
    }

    public void setHasExpression(boolean hasExpression) {
        this.hasExpression = hasExpression;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public XWPFTableRow getRefRow() {
        return refRow;
    }

    public VirtualTable getTable() {
        return table;
    }

    public List<VirtualCell> getCells() {
        return cells;
    }

    public Data getData() {
        return data;
    }

    public ExpressionExtractor getExtractor() {
        return extractor;
    }

    public List<RowMerge> getRowMerges() {
        return rowMerges;
    }

    public TreeNode getTreeNode() {
        return treeNode;
    }

    public boolean isHasExpression() {
        return hasExpression;
    }
}
