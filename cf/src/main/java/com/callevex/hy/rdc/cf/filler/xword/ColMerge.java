/*
 * Marks a run of cells in one table row as horizontally merged by writing hMerge tags: the cell at
 * fromCol gets RESTART and each later cell before toCol gets CONTINUE. The two static taggers work
 * on single cells and need no instance. getColMergeNum reads the gridSpan width that a cell
 * already declares.
 */
package com.callevex.hy.rdc.cf.filler.xword;

import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHMerge;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STMerge;

// <gridSpan w:val="2"/>

/**
 * 水平合并
 */
public class ColMerge {
    private XWPFTable table;
    /**
     * 从0开始
     */
    private int row;

    private int fromCol;

    /**
     * Exclusive end: cells fromCol through toCol - 1 are tagged, and nothing is tagged when toCol
     * is not greater than fromCol.
     */
    private int toCol;

    public ColMerge(XWPFTable table, int row, int fromCol, int toCol) {
        this.table = table;
        this.row = row;
        this.fromCol = fromCol;
        this.toCol = toCol;
    }

    /**
     * For fromCol 1 and toCol 4 this tags cell 1 RESTART and cells 2 and 3 CONTINUE. A row or
     * column index outside the table makes List.get throw IndexOutOfBoundsException.
     */
    public void doMerge() {
        List<XWPFTableRow> rows = this.table.getRows();
        XWPFTableRow tableRow = rows.get(this.row);
        List<XWPFTableCell> cells = tableRow.getTableCells();

        for (int i = this.fromCol; i < this.toCol; i++) {
            if (i == this.fromCol) {
                setColMergeStartTag(cells.get(i));
            } else {
                setColMergeContinueTag(cells.get(i));
            }
        }
    }

    /**
     * 设置列合并开始标签
     */
    public static void setColMergeStartTag(XWPFTableCell cell) {
        CTTcPr tcPr = XWordUtil.getOrCreateTcPr(cell);
        CTHMerge hMerge = tcPr.addNewHMerge();
        hMerge.setVal(STMerge.RESTART);
    }

    /**
     * 设置列合并继续标签
     */
    public static void setColMergeContinueTag(XWPFTableCell cell) {
        CTTcPr tcPr = XWordUtil.getOrCreateTcPr(cell);
        CTHMerge hMerge = tcPr.addNewHMerge();
        hMerge.setVal(STMerge.CONTINUE);
    }

    /**
     * 获取单元格的列合并该单元格要跨越的列数
     */
    public static int getColMergeNum(XWPFTableCell cell) {
        CTTcPr tcPr = XWordUtil.getOrCreateTcPr(cell);
        // A cell without gridSpan reports 0, not 1.
        if (tcPr.isSetGridSpan()) {
            return tcPr.getGridSpan().getVal().intValue();
        }
        return 0;
    }

    public XWPFTable getTable() {
        return table;
    }

    public int getRow() {
        return row;
    }

    public int getFromCol() {
        return fromCol;
    }

    public int getToCol() {
        return toCol;
    }

    public void setTable(XWPFTable table) {
        this.table = table;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setFromCol(int fromCol) {
        this.fromCol = fromCol;
    }

    public void setToCol(int toCol) {
        this.toCol = toCol;
    }
}
