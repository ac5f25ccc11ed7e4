package com.callevex.hy.rdc.cf.data;

import com.callevex.hy.rdc.cf.Configuration;
import com.callevex.hy.rdc.cf.config.CFConfiguration;
import com.callevex.hy.rdc.cf.config.NumberFormatType;
import com.callevex.hy.rdc.cf.expression.context.ExpressionChain;
import com.callevex.hy.rdc.cf.expression.context.ExpressionPart;
import com.callevex.hy.rdc.cf.expression.context.PartType;
import com.callevex.hy.rdc.cf.expression.context.RefType;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

/**
 * Node of the data tree that template expressions navigate.
 */
public abstract class Data {
    public Data getOrDefault(int index, String defaultVal) {
        // Only an index past the end gets the default. Negative indexes go to getSubData.
        if (index < length()) {
            return getSubData(index);
        } else {
            return new StringData(defaultVal);
        }
    }

    public abstract Data getSubData(String key);

    public abstract Data getSubData(int index);

    public abstract boolean hasManyElements();

    public abstract int length();

    /**
     * Walks the expression chain part by part from this node. Each part narrows the current data.
     */
    public Data fetch(ExpressionChain expressionChain) {
        List<ExpressionPart> chain = expressionChain.getExpressionChain();
        Iterator<ExpressionPart> it = chain.iterator();
        Data curData = this;
        while (it.hasNext()) {
            ExpressionPart part = it.next();
            PartType partType = part.getPartType();
            String key = (String) part.getValue();
            if (partType == PartType.SINGLE) {
                curData = curData.getSubData(key);
            } else {
                // A non-single part first looks up its key. Its sub-part then selects an attribute
                // by name or an element by position.
                curData = curData.getSubData(key);
                ExpressionPart subPart = part.getSubPart();
                if (subPart.getRefType() == RefType.ATTRIBUTE_REF) {
                    curData = curData.getSubData((String) subPart.getValue());
                } else {
                    // The sub-part value must be an Integer here, since it is unboxed by the cast.
                    curData = curData.getSubData((int) subPart.getValue());
                }
            }
        }
        return curData;
    }

    /**
     * Returns null unless FORMAT is configured. Grouping and decimal symbols follow the default
     * locale. With 2 digits and HALF_UP, 3.14159 renders as 3.14.
     */
    protected NumberFormat getNumberFormatter() {
        // A configuration must have been set on this thread, or the next line throws
        // NullPointerException.
        CFConfiguration cfc = Configuration.getInstance().get();
        NumberFormatType nft = cfc.getNumberFormatType();
        if (nft == NumberFormatType.FORMAT) {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(cfc.getFractionDigits());
            nf.setRoundingMode(cfc.getRoundingMode());
            return nf;
        } else {
            return null;
        }
    }
}
