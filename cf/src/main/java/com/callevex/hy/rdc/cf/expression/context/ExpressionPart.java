/*
 * Mutable holder for one step of an expression chain, filled in by ExpressionChain parsing and
 * read by Data.fetch.
 */
package com.callevex.hy.rdc.cf.expression.context;

/**
 * 表达式链的子元素
 */
public class ExpressionPart {

    /**
     * These defaults describe a plain named step; parsing switches to COMBO and attaches subPart
     * only when the step has a bracketed index.
     */
    private PartType partType = PartType.SINGLE;

    private RefType refType = RefType.ATTRIBUTE_REF;

    private String part;

    /**
     * A String name, or an Integer position for a POSITION_REF sub-part.
     */
    private Object value;

    private ExpressionPart subPart;

    private DisplayMode displayMode = DisplayMode.NORMAL;

    public PartType getPartType() {
        return partType;
    }

    public RefType getRefType() {
        return refType;
    }

    public String getPart() {
        return part;
    }

    public Object getValue() {
        return value;
    }

    public ExpressionPart getSubPart() {
        return subPart;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setPartType(PartType partType) {
        this.partType = partType;
    }

    public void setRefType(RefType refType) {
        this.refType = refType;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setSubPart(ExpressionPart subPart) {
        this.subPart = subPart;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
    }
}
