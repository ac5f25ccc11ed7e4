/*
 * Abstract node of a data tree that expressions resolve against. fetch walks an ExpressionChain
 * from this node through getSubData, recording on each node it reaches the display mode of the
 * step that led there. When the final step asks for local data merge and the result has several
 * elements, fetch tags adjacent equal elements with row-merge markers. getOrDefault and
 * getNumberFormatter are helpers for reading elements by position and formatting numbers.
 */
package com.callevex.hy.rdc.cf.data;

import com.callevex.hy.rdc.cf.Configuration;
import com.callevex.hy.rdc.cf.config.CFConfiguration;
import com.callevex.hy.rdc.cf.config.NumberFormatType;
import com.callevex.hy.rdc.cf.expression.context.DisplayMode;
import com.callevex.hy.rdc.cf.expression.context.ExpressionChain;
import com.callevex.hy.rdc.cf.expression.context.ExpressionPart;
import com.callevex.hy.rdc.cf.expression.context.PartType;
import com.callevex.hy.rdc.cf.expression.context.RefType;
import com.callevex.hy.rdc.cf.filler.xword.MergeTag;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

/**
 * 数据抽象类
 */
public abstract class Data {

    /**
     * Display mode of the last expression step that reached this node; it stays null until fetch
     * sets it.
     */
    private DisplayMode dm;

    /**
     * Row-merge marker that fetch sets on each element of a local-data-merge result.
     */
    private MergeTag mergeTag;

    public void setMergeTag(MergeTag mergeTag) {
        this.mergeTag = mergeTag;
    }

    public MergeTag getMergeTag() {
        return mergeTag;
    }

    public DisplayMode getDisplayMode() {
        return dm;
    }

    /**
     * Private, yet fetch calls it on other Data instances, which Java allows inside the same
     * class; subclasses can neither call nor override it.
     */
    private void setDisplayMode(DisplayMode dm) {
        this.dm = dm;
    }

    /**
     * Indexes at or past length() yield a StringData wrapping defaultVal instead of a lookup;
     * negative indexes still go to getSubData.
     */
    public Data getOrDefault(int index, String defaultVal) {
        if (index < length()) {
            return getSubData(index);
        }
        return new StringData(defaultVal);
    }

    /**
     * 获取子数据，根据参数key转换
     *
     * @param key key
     * @return data，返回子数据的抽象表示
     */
    public abstract Data getSubData(String key);

    /**
     * 获取子数据，根据参数索引转换
     *
     * @param index index，索引
     * @return data，返回子数据的抽象表示
     */
    public abstract Data getSubData(int index);

    public abstract boolean hasManyElements();

    public abstract int length();

    /**
     * 获取数据路径上的某个元素，比如n层数据结构，获取最后一层的数据
     *
     * @param expressionChain 表达式串
     * @return data
     */
    public Data fetch(ExpressionChain expressionChain) {
        List<ExpressionPart> chain = expressionChain.getExpressionChain();
        Iterator<ExpressionPart> it = chain.iterator();
        Data curData = this;
        // Holds the mode of the most recently reached node, so only the final step's mode decides
        // whether merge marking runs.
        DisplayMode dm = DisplayMode.NORMAL;
        while (it.hasNext()) {
            ExpressionPart part = it.next();
            PartType partType = part.getPartType();
            String key = (String) part.getValue();
            if (partType == PartType.SINGLE) {
                curData = curData.getSubData(key);
                curData.setDisplayMode(part.getDisplayMode());
            } else {
                curData = curData.getSubData(key);
                // 如果是组合的，则处理子表达式部分
                ExpressionPart subPart = part.getSubPart();
                // Position references carry an Integer value, which the int cast below unboxes;
                // attribute references carry a String.
                if (subPart.getRefType() == RefType.ATTRIBUTE_REF) {
                    // 属性引用：值是字符串
                    curData = curData.getSubData((String) subPart.getValue());
                } else {
                    // 位置引用：值是数字
                    curData = curData.getSubData((int) subPart.getValue());
                }
                // For a combined step such as a[0], the mode is taken from the bracketed sub-part,
                // not from the outer part.
                curData.setDisplayMode(subPart.getDisplayMode());
            }
            dm = curData.getDisplayMode();
        }
        // 局部数据融合：相邻值相同的元素标记为行合并
        if (dm == DisplayMode.LOCAL_DATA_MERGE && curData.hasManyElements()) {
            // Example: element texts A, A, A, B become START, CONTINUE, CONTINUE, NO_MERGE.
            // Equality is by toString, and each element is reset to NO_MERGE before it is
            // compared.
            for (int i = 0; i < curData.length(); i++) {
                Data d = curData.getSubData(i);
                d.setMergeTag(MergeTag.NO_MERGE);
                if (i == 0) {
                    continue;
                }
                Data prev = curData.getSubData(i - 1);
                if (d.toString().equals(prev.toString())) {
                    if (prev.getMergeTag() == MergeTag.ROW_MERGE_CONTINUE) {
                        d.setMergeTag(MergeTag.ROW_MERGE_CONTINUE);
                    } else if (prev.getMergeTag() == MergeTag.NO_MERGE) {
                        d.setMergeTag(MergeTag.ROW_MERGE_CONTINUE);
                        prev.setMergeTag(MergeTag.ROW_MERGE_START);
                    }
                }
            }
        }
        return curData;
    }

    /**
     * Builds a new formatter on each call from the current configuration, using the default
     * locale; returns null unless the format type is FORMAT, so callers must handle null.
     */
    protected NumberFormat getNumberFormatter() {
        CFConfiguration cfc = Configuration.getInstance().get();
        NumberFormatType nft = cfc.getNumberFormatType();
        if (nft == NumberFormatType.FORMAT) {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(cfc.getFractionDigits());
            nf.setRoundingMode(cfc.getRoundingMode());
            return nf;
        }
        return null;
    }
}
