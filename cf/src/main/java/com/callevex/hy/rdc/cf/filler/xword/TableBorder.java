/*
 * Holds one border style for each of six table border positions: the four outer edges plus the
 * inner horizontal and vertical lines. Every position starts as STBorder.NONE, so a new instance
 * describes a borderless table until setters change individual sides.
 */
package com.callevex.hy.rdc.cf.filler.xword;

import org.openxmlformats.schemas.wordprocessingml.x2006.main.STBorder;

class TableBorder {
    /**
     * insideH is the set of lines between rows, insideV the set of lines between columns.
     */
    private STBorder.Enum insideH = STBorder.NONE;
    private STBorder.Enum insideV = STBorder.NONE;
    private STBorder.Enum top = STBorder.NONE;
    private STBorder.Enum bottom = STBorder.NONE;
    private STBorder.Enum left = STBorder.NONE;
    private STBorder.Enum right = STBorder.NONE;

    public STBorder.Enum getInsideH() {
        return insideH;
    }

    public STBorder.Enum getInsideV() {
        return insideV;
    }

    public STBorder.Enum getTop() {
        return top;
    }

    public STBorder.Enum getBottom() {
        return bottom;
    }

    public STBorder.Enum getLeft() {
        return left;
    }

    public STBorder.Enum getRight() {
        return right;
    }

    public void setInsideH(STBorder.Enum insideH) {
        this.insideH = insideH;
    }

    public void setInsideV(STBorder.Enum insideV) {
        this.insideV = insideV;
    }

    public void setTop(STBorder.Enum top) {
        this.top = top;
    }

    public void setBottom(STBorder.Enum bottom) {
        this.bottom = bottom;
    }

    public void setLeft(STBorder.Enum left) {
        this.left = left;
    }

    public void setRight(STBorder.Enum right) {
        this.right = right;
    }
}
