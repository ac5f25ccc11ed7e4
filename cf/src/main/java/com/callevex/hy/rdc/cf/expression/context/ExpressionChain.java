/*
 * Parses a dotted expression string into ExpressionPart steps once, at construction, and exposes
 * them for Data.fetch to walk in order.
 */
package com.callevex.hy.rdc.cf.expression.context;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 表达式链，每个表达式都是由'.'分隔的多元素的链。
 */
public final class ExpressionChain {

    /**
     * Separates a step from its display-mode code, as in a~LM; DisplayMode.fromMode resolves the
     * code, and unknown codes become NORMAL.
     */
    private static final String TAG_SPLIT = "~";

    private String exp;

    private List<ExpressionPart> metaList;

    public ExpressionChain(String exp) {
        this.exp = exp;
        parse();
    }

    /**
     * 返回节点数
     */
    public int getChainNodeNum() {
        return metaList.size();
    }

    /**
     * 获取第一个节点
     */
    public ExpressionPart getFirst() {
        // Throws if the list is empty, which happens for input like "." because split drops
        // trailing empty strings.
        return metaList.get(0);
    }

    public List<ExpressionPart> getExpressionChain() {
        return metaList;
    }

    /**
     * 解析
     * var.a[0].b
     * var
     * a[0]
     * b
     */
    private void parse() {
        String[] parts = exp.split("\\.");
        metaList = Arrays.stream(parts).map(part -> {
            ExpressionPart ep = new ExpressionPart();
            // 处理TAG
            String[] varAndMode = part.split(TAG_SPLIT);
            if (varAndMode.length > 1) {
                ep.setDisplayMode(DisplayMode.fromMode(varAndMode[1]));
            }
            part = varAndMode[0];
            int start = part.indexOf("[");
            // A bracket at index 0 is not treated as an index, so "[0]" stays a single part with
            // that literal text.
            if (start > 0) {
                int end = part.indexOf("]");
                // The closing bracket must be the last character, so both a[0]b and a[0 with no
                // closing bracket throw.
                if (end != part.length() - 1) {
                    throw new RuntimeException("无法解析的表达式：" + part);
                }
                ExpressionPart subEp = new ExpressionPart();
                subEp.setPart(part.substring(start + 1, end));
                try {
                    // Example: a[2] gives a POSITION_REF sub-part holding Integer 2, while a[name]
                    // gives an ATTRIBUTE_REF holding the String name.
                    int position = Integer.parseInt(subEp.getPart());
                    subEp.setRefType(RefType.POSITION_REF);
                    subEp.setValue(position);
                } catch (NumberFormatException e) {
                    subEp.setRefType(RefType.ATTRIBUTE_REF);
                    subEp.setValue(subEp.getPart());
                }
                ep.setPart(part.substring(0, start));
                ep.setValue(ep.getPart());
                ep.setPartType(PartType.COMBO);
                ep.setSubPart(subEp);
            } else {
                ep.setPart(part);
                ep.setValue(part);
            }
            return ep;
        }).collect(Collectors.toList());
    }
}
