/*
 * Merges one column vertically over a range of rows by writing vMerge tags, RESTART in the first
 * row and CONTINUE in each row after it, and centers every cell of that range vertically. Both
 * taggers go through setRowMergeTag. isRowMerge reads a cell's vMerge back as a MergeTag, which
 * VirtualCell uses to record the merge state of a template cell. The constructor and doMerge are
 * package-private.
 */
package com.callevex.hy.rdc.cf.filler.xword;

import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTVMerge;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STMerge;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STVerticalJc;

public class RowMerge {
    private XWPFTable table;
    /**
     * 从0开始
     */
    private int col;

    private int fromRow;

    /**
     * Exclusive end row: rows fromRow through toRow - 1 are processed.
     */
    private int toRow;

    RowMerge(XWPFTable table, int col, int fromRow, int toRow) {
        this.table = table;
        this.col = col;
        this.fromRow = fromRow;
        this.toRow = toRow;
    }

    /**
     * For col 2, fromRow 3 and toRow 5, cell 2 of row 3 gets RESTART and cell 2 of row 4 gets
     * CONTINUE, both are centered, and row 5 is left as is. Every row in the range must have more
     * than col cells.
     */
    void doMerge() {
        List<XWPFTableRow> rows = this.table.getRows();
        for (int i = this.fromRow; i < this.toRow; i++) {
            XWPFTableRow row = rows.get(i);
            List<XWPFTableCell> cells = row.getTableCells();
            if (i == fromRow) {
                setRowMergeStartTag(cells.get(this.col));
            } else {
                setRowMergeContinueTag(cells.get(this.col));
            }
            //合并区域内的单元格内容均设置为中部对齐
            XWordUtil.setVerticalAlign(cells.get(this.col), STVerticalJc.INT_CENTER);
        }
    }

    /**
     * 设置行合并标签
     */
    private static void setRowMergeTag(XWPFTableCell cell, STMerge.Enum tag) {
        // Adds a new vMerge element to the cell properties and sets its value to the given tag.
        CTTcPr tcPr = XWordUtil.getOrCreateTcPr(cell);
        CTVMerge vMerge = tcPr.addNewVMerge();
        vMerge.setVal(tag);
    }

    /**
     * 设置行合并继续标签
     */
    static void setRowMergeContinueTag(XWPFTableCell cell) {
        setRowMergeTag(cell, STMerge.CONTINUE);
    }

    /**
     * 设置行合并开始标签
     */
    static void setRowMergeStartTag(XWPFTableCell cell) {
        setRowMergeTag(cell, STMerge.RESTART);
    }

    /**
     * A vMerge with no value, as with any value other than RESTART, counts as ROW_MERGE_CONTINUE.
     */
    public static MergeTag isRowMerge(XWPFTableCell cell) {
        CTTcPr tcPr = XWordUtil.getOrCreateTcPr(cell);
        // Cells without a vMerge element are outside any vertical merge.
        if (tcPr.isSetVMerge()) {
            CTVMerge vMerge = tcPr.getVMerge();
            STMerge.Enum value = vMerge.getVal();
            if (null == value) {
                return MergeTag.ROW_MERGE_CONTINUE;
            } else {
                return STMerge.RESTART == value ? MergeTag.ROW_MERGE_START : MergeTag.ROW_MERGE_CONTINUE;
            }
        }
        return MergeTag.NO_MERGE;
    }

    public XWPFTable getTable() {
        return table;
    }

    public int getCol() {
        return col;
    }

    public int getFromRow() {
        return fromRow;
    }

    public int getToRow() {
        return toRow;
    }

    public void setTable(XWPFTable table) {
        this.table = table;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public void setFromRow(int fromRow) {
        this.fromRow = fromRow;
    }

    public void setToRow(int toRow) {
        this.toRow = toRow;
    }
}
