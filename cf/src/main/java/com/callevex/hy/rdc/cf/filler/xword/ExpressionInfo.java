/*
 * Holds mutable facts about an expression's parent path: the list of ExpressionPart elements, its
 * string form, and a flag telling whether the parent path is the same. Callers fill it through the
 * setters, and toString prints only the flag and the string, not the list.
 */
package com.callevex.hy.rdc.cf.filler.xword;

import com.callevex.hy.rdc.cf.expression.context.ExpressionPart;

import java.util.List;

public class ExpressionInfo {
    private boolean sameParentPath;
    private List<ExpressionPart> parentPath;
    private String parentPathString;

    public boolean isSameParentPath() {
        return sameParentPath;
    }

    public List<ExpressionPart> getParentPath() {
        return parentPath;
    }

    public String getParentPathString() {
        return parentPathString;
    }

    public void setSameParentPath(boolean sameParentPath) {
        this.sameParentPath = sameParentPath;
    }

    public void setParentPath(List<ExpressionPart> parentPath) {
        this.parentPath = parentPath;
    }

    public void setParentPathString(String parentPathString) {
        this.parentPathString = parentPathString;
    }

    @Override
    public String toString() {
        return "ExpressionInfo(sameParentPath=" + isSameParentPath() + ", parentPathString=" + getParentPathString() + ")";
    }
}
