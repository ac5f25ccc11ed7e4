package com.callevex.hy.rdc.cf.expression;

/**
 * 文本中的一个区域：表达式区域（${...}），或 left 为 -1 的普通文本区域
 */
public class ExpressionRegion {
    private static final int PLAIN = -1;

    /**
     * Index of '$' in the whole text, or -1 for plain text.
     */
    private int left;

    /**
     * Index of '}' in the whole text (inclusive), or -1 for plain text.
     */
    private int right;

    /**
     * The region's text, with delimiters for an expression.
     */
    private String expPart;

    ExpressionRegion(int left, int right, String expPart) {
        this.left = left;
        this.right = right;
        this.expPart = expPart;
    }

    static ExpressionRegion plain(String text) {
        return new ExpressionRegion(PLAIN, PLAIN, text);
    }

    public boolean isExpressionRegion() {
        return left != PLAIN;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public String getExpPart() {
        return expPart;
    }

    /**
     * "${a.b}" gives "a.b". A plain region gives its text.
     */
    public String getExpPartWithoutDelimiter() {
        return isExpressionRegion() ? expPart.substring(2, expPart.length() - 1) : expPart;
    }
}
