/*
 * Base for fillers; it holds a shared expression extractor and replaces the expression regions in
 * a text with values resolved from a Data tree.
 */
package com.callevex.hy.rdc.cf.filler;

import cn.hutool.core.util.StrUtil;

import com.callevex.hy.rdc.cf.data.Data;
import com.callevex.hy.rdc.cf.data.ImageData;
import com.callevex.hy.rdc.cf.expression.Expression;
import com.callevex.hy.rdc.cf.expression.ExpressionExtractor;
import com.callevex.hy.rdc.cf.expression.ExpressionRegion;

import java.util.List;

/**
 * 填充器
 */
public abstract class AbstractFiller implements Filler {

    /**
     * 表达式提取器：段落切分器
     */
    protected ExpressionExtractor extractor = new ExpressionExtractor();

    AbstractFiller() {
    }

    protected void fillTable() {

    }

    /**
     * Returns a String with every expression replaced by its value's toString. As soon as any
     * expression resolves to ImageData, it returns that ImageData alone and drops the rest of the
     * text. Blank or null text comes back unchanged.
     */
    protected Object fillText(String text, Data data) {
        if (StrUtil.isBlank(text)) {
            return text;
        }
        List<ExpressionRegion> regions = extractor.getRegions(text);
        for (ExpressionRegion region : regions) {
            if (!region.isExpressionRegion()) {
                // 不是表达式区域，直接跳过
                continue;
            }
            String exp = region.getExpPartWithoutDelimiter();
            Expression expression = new Expression(exp, data);
            Data curData = expression.getData();
            if (curData instanceof ImageData) {
                return curData;
            }
            // String.replace swaps every occurrence of the expression text, so repeated
            // expressions are filled together.
            text = text.replace(region.getExpPart(), curData.toString());
        }
        return text;
    }

}
