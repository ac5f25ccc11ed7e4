/*
 * Static helpers on Apache POI's XWPF model and its OOXML beans that copy formatting from a
 * reference (template) row, table, paragraph, run or cell onto another element of the same kind.
 * Each copy reads the reference, then writes into the target. It reuses an element the target
 * already has and adds one only when missing, so repeated copies don't stack duplicate elements.
 * The methods keep no state of their own, and the alignment methods take the source from a
 * VirtualCell's getRefCell. Some reads also add elements to the reference itself: an empty
 * paragraph or a tcPr is created there when absent.
 */
package com.callevex.hy.rdc.cf.filler.xword;

import cn.hutool.core.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTFonts;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHeight;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTJc;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTLanguage;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTP;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTParaRPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblBorders;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblWidth;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTc;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTrPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTVerticalJc;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STVerticalJc;

public final class XWordUtil {

    /**
     * poi word 的 根据模板行 设置 当前行的高度
     * @param row
     * @param refRow
     */
    public static void setRowHeight(XWPFTableRow row, XWPFTableRow refRow) {
        // The target's trPr is fetched or created before the reference is checked, so a row whose
        // reference has no height still ends up with an empty trPr.
        CTTrPr trpr;
        if (row.getCtRow().isSetTrPr()) {
            trpr = row.getCtRow().getTrPr();
        } else {
            trpr = row.getCtRow().addNewTrPr();
        }
        // Nothing is copied unless the reference row has its own trPr with a height.
        if (!refRow.getCtRow().isSetTrPr() || refRow.getCtRow().getTrPr().getTrHeightArray().length == 0) {
            return;
        }
        CTHeight height;
        // Only the first trHeight of each row is used; the target's first one is overwritten in
        // place, or one is added if it has none.
        if (trpr.getTrHeightArray().length == 0) {
            height = trpr.addNewTrHeight();
        } else {
            height = trpr.getTrHeightArray(0);
        }
        CTHeight refHeight = refRow.getCtRow().getTrPr().getTrHeightArray(0);
        // Both the height rule (auto, exact or at-least) and the value are copied, so the new row
        // is sized by the same rule as the template.
        height.setHRule(refHeight.getHRule());
        height.setVal(refHeight.getVal());
    }

    /**
     * 获取 边框
     * @param refTable
     * @return
     */
    static TableBorder getBorder(XWPFTable refTable) {
        // With no tblBorders on the reference, the TableBorder is returned as constructed, and
        // setBorder would then write those values onto every edge.
        TableBorder border = new TableBorder();
        CTTblPr tblPr = refTable.getCTTbl().getTblPr();
        if (!tblPr.isSetTblBorders()) {
            return border;
        }
        CTTblBorders borders = tblPr.getTblBorders();
        // Inside borders are read only when the reference has them; otherwise those fields keep
        // whatever TableBorder holds after construction.
        if (borders.getInsideH() != null) {
            border.setInsideH(borders.getInsideH().getVal());
        }
        if (borders.getInsideV() != null) {
            border.setInsideV(borders.getInsideV().getVal());
        }
        border.setTop(borders.getTop().getVal());
        border.setBottom(borders.getBottom().getVal());
        border.setLeft(borders.getLeft().getVal());
        border.setRight(borders.getRight().getVal());
        return border;
    }

    /**
     * Writes all six edge styles from the TableBorder onto the table. Each edge element is reused
     * if present or added if not, and only its val (the line style) is set, so size, spacing and
     * color stay as they were.
     */
    static void setBorder(XWPFTable table, TableBorder border) {
        CTTblBorders borders;
        if (table.getCTTbl().getTblPr().isSetTblBorders()) {
            borders = table.getCTTbl().getTblPr().getTblBorders();
        } else {
            borders = table.getCTTbl().getTblPr().addNewTblBorders();
        }
        if (borders.isSetInsideH()) {
            borders.getInsideH().setVal(border.getInsideH());
        } else {
            borders.addNewInsideH().setVal(border.getInsideH());
        }
        if (borders.isSetInsideV()) {
            borders.getInsideV().setVal(border.getInsideV());
        } else {
            borders.addNewInsideV().setVal(border.getInsideV());
        }
        if (borders.isSetBottom()) {
            borders.getBottom().setVal(border.getBottom());
        } else {
            borders.addNewBottom().setVal(border.getBottom());
        }
        if (borders.isSetTop()) {
            borders.getTop().setVal(border.getTop());
        } else {
            borders.addNewTop().setVal(border.getTop());
        }
        if (borders.isSetLeft()) {
            borders.getLeft().setVal(border.getLeft());
        } else {
            borders.addNewLeft().setVal(border.getLeft());
        }
        if (borders.isSetRight()) {
            borders.getRight().setVal(border.getRight());
        } else {
            borders.addNewRight().setVal(border.getRight());
        }
    }

    /***
     * 复制样式
     * @param targetPara 目标
     * @param sourcePara 要复制的样式
     */
    static void copyParagraph(XWPFParagraph targetPara, XWPFParagraph sourcePara) {
        // Copies only the paragraph mark's run properties (pPr/rPr), that is, language and fonts;
        // alignment, spacing and other pPr settings are not touched. A source without pPr leaves
        // the target unchanged.
        if (!sourcePara.getCTP().isSetPPr()) {
            return;
        }
        if (!targetPara.getCTP().isSetPPr()) {
            targetPara.getCTP().addNewPPr();
        }
        CTParaRPr targetRPr;
        if (targetPara.getCTP().getPPr().isSetRPr()) {
            targetRPr = targetPara.getCTP().getPPr().getRPr();
        } else {
            targetRPr = targetPara.getCTP().getPPr().addNewRPr();
        }
        // The source rPr can be absent even when pPr exists, so it is null-checked below; by this
        // point the target's rPr has already been created.
        CTParaRPr sourceRPr = sourcePara.getCTP().getPPr().getRPr();
        if (sourceRPr != null && sourceRPr.isSetLang()) {
            // An existing lang element is reused, so the target never holds two.
            CTLanguage lang = targetRPr.isSetLang() ? targetRPr.getLang() : targetRPr.addNewLang();
            lang.setVal(sourceRPr.getLang().getVal());
            lang.setBidi(sourceRPr.getLang().getBidi());
            lang.setEastAsia(sourceRPr.getLang().getEastAsia());
        }
        // The target gets an rFonts element (its own, if it has one) even when the source has no
        // run properties or fonts. In that case it stays as it was.
        CTFonts targetFonts = targetRPr.isSetRFonts() ? targetRPr.getRFonts() : targetRPr.addNewRFonts();
        // 复制字体
        if (sourceRPr != null) {
            CTFonts fonts = sourceRPr.getRFonts();
            if (fonts != null) {
                // The East Asian theme font is copied here too, which copyRun does not carry over.
                targetFonts.setAscii(fonts.getAscii());
                targetFonts.setEastAsia(fonts.getEastAsia());
                targetFonts.setHAnsi(fonts.getHAnsi());
                targetFonts.setHint(fonts.getHint());
                targetFonts.setEastAsiaTheme(fonts.getEastAsiaTheme());
            }
        }
    }

    /**
     * 从源 复制 样式 到 目标上
     * @param targetRun 目标
     * @param sourceRun 源
     */
    static void copyRun(XWPFRun targetRun, XWPFRun sourceRun) {
        // A source run with no rPr leaves the target untouched. Otherwise lang and fonts are
        // merged into the target's rPr, and then each formatting property is copied only if the
        // source sets it explicitly. Properties the source merely inherits therefore keep the
        // target's own values.
        if (!sourceRun.getCTR().isSetRPr()) {
            return;
        }
        CTR ctr = targetRun.getCTR();
        CTRPr targetRPr;
        if (ctr.isSetRPr()) {
            targetRPr = ctr.getRPr();
        } else {
            targetRPr = ctr.addNewRPr();
        }
        CTRPr ctrPr = sourceRun.getCTR().getRPr();
        if (ctrPr.isSetLang()) {
            // 添加 语言类型
            CTLanguage lang = targetRPr.isSetLang() ? targetRPr.getLang() : targetRPr.addNewLang();
            lang.setVal(ctrPr.getLang().getVal());
            lang.setBidi(ctrPr.getLang().getBidi());
            lang.setEastAsia(ctrPr.getLang().getEastAsia());
        }
        // rFonts is set on the target (added if it has none) whenever the source has rPr, even if
        // the source sets no fonts.
        CTFonts fonts = targetRPr.isSetRFonts() ? targetRPr.getRFonts() : targetRPr.addNewRFonts();
        // 复制字体
        if (ctrPr.getRFonts() != null) {
            fonts.setAscii(ctrPr.getRFonts().getAscii());
            fonts.setEastAsia(ctrPr.getRFonts().getEastAsia());
            fonts.setHAnsi(ctrPr.getRFonts().getHAnsi());
            fonts.setHint(ctrPr.getRFonts().getHint());
        }
        // 样式颜色
        if (ctrPr.isSetColor()) {
            // Values go through the XWPFRun getters and setters rather than the raw beans. For
            // example, a source sz of 24 half-points reads as 12 pt and is written back as 24 on
            // the target.
            targetRun.setColor(sourceRun.getColor());
        }
        // 字号
        if (ctrPr.isSetSz()) {
            targetRun.setFontSize(sourceRun.getFontSize());
        }
        // 加粗
        if (ctrPr.isSetB()) {
            targetRun.setBold(sourceRun.isBold());
        }
        // 大写
        if (ctrPr.isSetCaps()) {
            targetRun.setCapitalized(sourceRun.isCapitalized());
        }
        // 字间距
        if (ctrPr.isSetSpacing()) {
            targetRun.setCharacterSpacing(sourceRun.getCharacterSpacing());
        }
        // 浮凸
        if (ctrPr.isSetEmboss()) {
            targetRun.setEmbossed(sourceRun.isEmbossed());
        }
        // 斜体
        if (ctrPr.isSetI()) {
            targetRun.setItalic(sourceRun.isItalic());
        }
        // 阴影
        if (ctrPr.isSetShadow()) {
            targetRun.setShadow(sourceRun.isShadowed());
        }
        // 下划线样式
        if (ctrPr.isSetU()) {
            targetRun.setUnderline(sourceRun.getUnderline());
        }
        // 文本位置
        if (ctrPr.isSetPosition()) {
            targetRun.setTextPosition(sourceRun.getTextPosition());
        }
        // 删除线
        if (ctrPr.isSetStrike()) {
            targetRun.setStrikeThrough(sourceRun.isStrikeThrough());
        }
        // 垂直对齐
        if (ctrPr.isSetVertAlign()) {
            // vertAlign is the superscript/subscript setting, carried over through getSubscript
            // and setSubscript.
            targetRun.setSubscript(sourceRun.getSubscript());
        }
        // 字距调整
        if (ctrPr.isSetKern()) {
            targetRun.setKerning(sourceRun.getKerning());
        }
    }

    /**
     * Copies each reference paragraph's horizontal alignment (jc) to the target paragraph at the
     * same index. Example: a reference cell with three paragraphs and a target with one first gets
     * two empty paragraphs appended, then jc is set for indexes 0 to 2. Target paragraphs beyond
     * the reference's count keep their alignment. A reference paragraph without jc leaves the
     * matching target paragraph unchanged.
     */
    static void setHorizontalAlign(XWPFTableCell cell, VirtualCell vCell) {
        // If the reference cell has no paragraph, an empty one is added to the reference itself,
        // so ctps always has at least one entry.
        List<CTP> ctps = getOrCreateCTP(vCell.getRefCell());
        // 获取当前设置了水平对齐的cell
        CTTc cttc = cell.getCTTc();
        List<CTP> plist = cttc.getPList();
        if (null == plist) {
            plist = new ArrayList<>();
        }
        for (int i = plist.size(); i < ctps.size(); i++) {
            // 补足多余的 ctp, through the cell so its paragraph list counts them too (plist follows
            // the cell and grows with each)
            cell.addParagraph();
        }
        for (int i = 0; i < ctps.size(); i++) {
            CTP refCTP = ctps.get(i);
            if (!refCTP.isSetPPr() || !refCTP.getPPr().isSetJc()) {
                continue;
            }
            CTPPr ppr = plist.get(i).isSetPPr() ? plist.get(i).getPPr() : plist.get(i).addNewPPr();
            CTJc jc = ppr.isSetJc() ? ppr.getJc() : ppr.addNewJc();
            jc.setVal(refCTP.getPPr().getJc().getVal());
        }
    }

    /**
     * Returns the cell's live paragraph list. When that list is empty, it instead returns an
     * immutable one-element list holding a paragraph just appended to this cell, so the cell
     * changes as a side effect.
     */
    private static List<CTP> getOrCreateCTP(XWPFTableCell cell) {
        CTTc cttc = cell.getCTTc();
        if (CollectionUtil.isNotEmpty(cttc.getPList())) {
            return cttc.getPList();
        } else {
            return Collections.singletonList(cttc.addNewP());
        }
    }

    /**
     * The reference cell's tcPr is created if missing, which changes the reference. The target is
     * touched only when the reference sets vAlign; otherwise its alignment stays as it was.
     */
    static void setVerticalAlign(XWPFTableCell cell, VirtualCell vCell) {
        CTTcPr tcPr = getOrCreateTcPr(vCell.getRefCell());
        if (tcPr.isSetVAlign()) {
            // The enum travels as its int code and is rebuilt with forInt in the overload, so both
            // cells end up with the same STVerticalJc value.
            int val = tcPr.getVAlign().getVal().intValue();
            setVerticalAlign(cell, val);
        }
    }

    /**
     * Sets the cell's vAlign from an STVerticalJc int code, reusing an existing vAlign element so
     * the cell never holds two.
     */
    static void setVerticalAlign(XWPFTableCell cell, int val) {
        CTTcPr tcPr = getOrCreateTcPr(cell);
        CTVerticalJc vJc = tcPr.isSetVAlign() ? tcPr.getVAlign() : tcPr.addNewVAlign();
        vJc.setVal(STVerticalJc.Enum.forInt(val));
    }

    static CTTcPr getOrCreateTcPr(XWPFTableCell cell) {
        CTTc cttc = cell.getCTTc();
        return cttc.isSetTcPr() ? cttc.getTcPr() : cttc.addNewTcPr();
    }

    /**
     * Get-or-create for the cell width element, creating tcPr first when needed; the caller sets
     * the width value and type on the returned object.
     */
    public static CTTblWidth getOrCreateTcW(XWPFTableCell cell) {
        CTTcPr tcpr = getOrCreateTcPr(cell);
        return tcpr.isSetTcW() ? tcpr.getTcW() : tcpr.addNewTcW();
    }

    /**
     * Returns the first run, so later runs in the paragraph are never returned; a paragraph with
     * no runs gets one appended.
     */
    static XWPFRun getOrCreateRun(XWPFParagraph paragraph) {
        return CollectionUtil.isNotEmpty(paragraph.getRuns()) ? paragraph.getRuns().get(0) : paragraph.createRun();
    }

    /**
     * Same rule for cells: the first paragraph, or a newly added one when the cell has none.
     */
    static XWPFParagraph getOrCreateParagraph(XWPFTableCell cell) {
        return CollectionUtil.isNotEmpty(cell.getParagraphs()) ? cell.getParagraphs().get(0) : cell.addParagraph();
    }

    private XWordUtil() {
    }
}
