/*
 * Unit tests for the expression layer. They check how ExpressionChain splits a path into parts,
 * subscripts and a display mode, and how ExpressionExtractor cuts text into expression and plain
 * regions. They also check how an Expression fetches its value and derives its parent path.
 */
package com.callevex.hy.rdc.cf.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.callevex.hy.rdc.cf.Configuration;
import com.callevex.hy.rdc.cf.config.CFConfiguration;
import com.callevex.hy.rdc.cf.data.DataParser;
import com.callevex.hy.rdc.cf.expression.context.DisplayMode;
import com.callevex.hy.rdc.cf.expression.context.ExpressionChain;
import com.callevex.hy.rdc.cf.expression.context.ExpressionPart;
import com.callevex.hy.rdc.cf.expression.context.PartType;
import com.callevex.hy.rdc.cf.expression.context.RefType;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ExpressionRulesTest {

    @Test
    void chainSplitsPartsSubscriptsAndDisplayModes() {
        // Three parts: var is plain, a[0] goes by position and b[key] goes by name. The trailing
        // ~LM attaches to the last part as LOCAL_DATA_MERGE.
        List<ExpressionPart> parts = new ExpressionChain("var.a[0].b[key]~LM").getExpressionChain();

        assertEquals(3, parts.size());
        assertEquals(PartType.SINGLE, parts.get(0).getPartType());
        assertEquals(PartType.COMBO, parts.get(1).getPartType());
        assertEquals("a", parts.get(1).getValue());
        assertEquals(RefType.POSITION_REF, parts.get(1).getSubPart().getRefType());
        assertEquals(0, parts.get(1).getSubPart().getValue());
        assertEquals(RefType.ATTRIBUTE_REF, parts.get(2).getSubPart().getRefType());
        assertEquals("key", parts.get(2).getSubPart().getValue());
        assertEquals(DisplayMode.LOCAL_DATA_MERGE, parts.get(2).getDisplayMode());
        // Text after a closing bracket inside a part is rejected.
        assertThrows(RuntimeException.class, () -> new ExpressionChain("a[0]x"));
    }

    @Test
    void regionsCutExpressionsAndPlainTextInOrder() {
        ExpressionExtractor extractor = new ExpressionExtractor();

        // Trace: plain a, then ${b} starting at 1, plain c, and ${d.e} from 6 to 11. Plain regions
        // report left as -1.
        List<ExpressionRegion> regions = extractor.getRegions("a${b}c${d.e}");
        assertEquals(List.of("a", "b", "c", "d.e"),
                regions.stream().map(ExpressionRegion::getExpPartWithoutDelimiter).collect(Collectors.toList()));
        assertEquals(List.of(-1, 1, -1, 6), regions.stream().map(ExpressionRegion::getLeft).collect(Collectors.toList()));
        assertEquals(11, regions.get(3).getRight());
        assertEquals("${d.e}", regions.get(3).getExpPart());

        // The first ${ has no close of its own, so "x ${a " stays plain and the expression starts
        // at the inner ${, index 6.
        regions = extractor.getRegions("x ${a ${b}");
        assertEquals(2, regions.size());
        assertFalse(regions.get(0).isExpressionRegion());
        assertEquals(6, regions.get(1).getLeft());

        // With no closing brace, the whole string is one plain region.
        regions = extractor.getRegions("no ${expression");
        assertEquals(1, regions.size());
        assertFalse(regions.get(0).isExpressionRegion());
        assertTrue(extractor.getRegions("${x}").get(0).isExpressionRegion());
    }

    @Test
    void expressionFetchesItsDataAndKnowsItsParent() {
        // Installs a fresh default configuration in the shared instance before any data is parsed.
        Configuration.getInstance().set(new CFConfiguration());
        // staff[-1] takes B, the last of the two staff. The parent path drops only the last dotted
        // part and keeps the subscript.
        Expression expression = new Expression("dept.staff[-1].name",
                DataParser.parse(Map.of("dept", Map.of("staff", List.of(Map.of("name", "A"), Map.of("name", "B"))))));

        assertEquals("B", expression.getData().toString());
        assertEquals("dept.staff[-1]", expression.getParentExp());
        assertEquals("", new Expression("x", DataParser.parse(Map.of())).getParentExp());
    }
}
