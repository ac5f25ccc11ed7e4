package com.callevex.hy.rdc.cf.expression;

import com.callevex.hy.rdc.cf.util.BracketMatch;

import java.util.ArrayList;
import java.util.List;

/**
 * 表达式提取器：将文本切分为表达式区域与普通文本区域
 */
public class ExpressionExtractor {
    private static final String LEFT_DELIMITER = "${";
    private static final char RIGHT_DELIMITER = '}';

    /**
     * Regions come in text order. "a${b}c" gives "a", "${b}" (left 1, right 4) and "c"; text with
     * no complete expression gives one plain region.
     */
    public List<ExpressionRegion> getRegions(String text) {
        List<ExpressionRegion> regions = new ArrayList<>();
        int plainStart = 0;
        int left = text.indexOf(LEFT_DELIMITER);
        while (left >= 0) {
            int right = text.indexOf(RIGHT_DELIMITER, left);
            if (right < 0) {
                break;
            }
            // An inner "${" before the '}' leaves the outer one unclosed, so it stays plain text.
            if (!BracketMatch.isCompleteVariable(text.substring(left, right + 1))) {
                left = text.lastIndexOf(LEFT_DELIMITER, right);
            }
            if (left > plainStart) {
                regions.add(ExpressionRegion.plain(text.substring(plainStart, left)));
            }
            regions.add(new ExpressionRegion(left, right, text.substring(left, right + 1)));
            plainStart = right + 1;
            left = text.indexOf(LEFT_DELIMITER, plainStart);
        }
        if (plainStart < text.length() || regions.isEmpty()) {
            regions.add(ExpressionRegion.plain(text.substring(plainStart)));
        }
        return regions;
    }
}
