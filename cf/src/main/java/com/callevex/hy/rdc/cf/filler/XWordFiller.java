/*
 * Fills Word paragraphs and tables through Apache POI. A paragraph visit first regroups runs so
 * that each expression sits inside one run, then fills each run's text through fillText, inserting
 * a picture when the result is image data. A table captioned "repeat" is handed to VirtualTable;
 * any other table has each cell paragraph visited like a body paragraph.
 */
package com.callevex.hy.rdc.cf.filler;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.callevex.hy.rdc.cf.data.Data;
import com.callevex.hy.rdc.cf.data.ImageData;
import com.callevex.hy.rdc.cf.expression.ExpressionRegion;
import com.callevex.hy.rdc.cf.filler.xword.VirtualTable;
import com.callevex.hy.rdc.cf.model.xword.XImage;
import com.callevex.hy.rdc.cf.model.xword.XParagraph;
import com.callevex.hy.rdc.cf.model.xword.XTable;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 填充文本和表格
 */
public class XWordFiller extends AbstractFiller {

    private static final Logger LOG = LoggerFactory.getLogger(XWordFiller.class);

    @Override
    public void visit(XParagraph paragraph, Data data) {
        LOG.info("visit paragraph");
        XWPFParagraph xwpfParagraph = paragraph.getParagraph();
        String paraText = xwpfParagraph.getText();
        if (StrUtil.isEmpty(paraText)) {
            // 当前完全无任何东西的空段落，直接跳过！
            return;
        }
        List<ExpressionRegion> regions = extractor.getRegions(paraText);
        if (regions.size() == 1 && !regions.get(0).isExpressionRegion()) {
            // 当前只存在一个无表达式的段落，直接跳过！
            return;
        }
        List<XWPFRun> runs = xwpfParagraph.getRuns();
        // mergeRuns removes entries from the region list as it consumes them, so the regions
        // cannot be reused after this call.
        if (CollectionUtil.isNotEmpty(runs)) {
            // 区域合并，防止将表达式划分到了不同的run里面
            mergeRuns(runs, regions);
            for (XWPFRun run : runs) {
                String text = run.getText(0);
                // For a run with no text, fillText returns null, and the run is then set to an
                // empty string below.
                Object obj = fillText(text, data);
                if (obj instanceof ImageData) {
                    ImageData imageData = (ImageData) obj;
                    File imageFile = (File) imageData.getFile();
                    try (FileInputStream fis = new FileInputStream(imageFile)) {
                        run.setText("", 0);
                        // Width and height are converted from points to EMUs, the unit POI expects
                        // for picture size.
                        run.addPicture(fis, imageData.getDocType(), imageFile.getName(),
                                Units.toEMU(imageData.getWidth()), Units.toEMU(imageData.getHeight()));
                    } catch (Exception ex) {
                        LOG.error("图片填充失败！", ex);
                    }
                } else {
                    run.setText(ObjectUtil.defaultIfNull(obj, "").toString(), 0);
                }
            }
        }
    }

    /**
     * Moves text so that every expression region, given as inclusive paragraph offsets, ends up
     * inside a single run. Example: runs "ab{x" and "}cd" with region 2..4 become "ab" and
     * "{x}cd".
     */
    private void mergeRuns(List<XWPFRun> runs, List<ExpressionRegion> regions) {
        // Paragraph offset at which the current run's original text begins.
        int length = 0;

        // True while a region that started in an earlier run is still open and its text is held in
        // textCarrier.
        boolean forward = false;
        StringBuilder textCarrier = new StringBuilder();
        for (XWPFRun run : runs) {
            String text = run.getText(0);

            //得到空值，可能是图片或者回车
            if (null == text) {
                // Text-less runs that read as a line break count as one character, so offsets stay
                // aligned with the paragraph text; other text-less runs count as none.
                if (run.toString().equals("\n") || run.toString().equals("\r"))
                    length += 1;
                continue;
            } else if (text.length() == 0) {
                continue;
            }

            //字符总长
            int totalLength = length + text.length();

            while (true) {
                //没有剩余的区域，直接跳出
                if (regions.size() == 0) {
                    break;
                }

                //取最新的区域，检查和当前run的关系
                ExpressionRegion region = regions.get(0);

                //区域起点不在当前run中
                if (region.getLeft() >= totalLength) {
                    break;
                }

                //区域延伸到后续的run中
                if (region.getRight() >= totalLength) {
                    //取出区域起点之后的字符串
                    int subStart = region.getLeft() - length;
                    // For a run lying wholly inside the region, subStart is zero or negative, so
                    // its whole text is carried and the run is emptied.
                    textCarrier.append(text.substring(subStart <= 0 ? 0 : subStart));
                    //当前run只保留区域起点之前的字符串
                    String newTxt = subStart <= 0 ? "" : text.substring(0, subStart);
                    run.setText(newTxt, 0);
                    forward = true;
                    break;
                } else {
                    //表达式右端落在当前run中
                    regions.remove(0);

                    // A region lying wholly inside one run needs no moving.
                    if (!forward)
                        continue;

                    //表达式右
                    int right = region.getRight() - length;

                    //拼上表达式右端及之前的字符串
                    textCarrier.append(text, 0, right + 1);
                    // Text after the expression's end stays behind it in this run. The run now
                    // starts where the carried text began, and its further regions are checked.
                    length -= textCarrier.length() - (right + 1);
                    // In the example, the carried "{x" plus this run's "}cd" gives "{x}cd", and
                    // length drops from 4 to 2, the offset where that text now begins.
                    text = textCarrier.append(text.substring(right + 1)).toString();
                    run.setText(text, 0);
                    //清空之前的字符串
                    textCarrier.delete(0, textCarrier.length());

                    forward = false;
                }
            }

            // Uses the run's original end offset rather than its rewritten text, because later
            // runs are measured against the original paragraph.
            length = totalLength;
        }

        // A region still open after the last run, such as an unclosed expression, has its carried
        // text put back at the end of the last run.
        if (textCarrier.length() > 0) {
            XWPFRun run = runs.get(runs.size() - 1);
            run.setText(StrUtil.nullToEmpty(run.getText(0)) + textCarrier.toString(), 0);
        }
    }

    @Override
    public void visit(XTable table, Data data) {
        XWPFTable xwpfTable = table.getTable();
        // 表格标题为repeat时按重复表格处理
        XmlObject[] captions = xwpfTable.getCTTbl().getTblPr().selectPath(
                "declare namespace w='http://schemas.openxmlformats.org/wordprocessingml/2006/main' ./w:tblCaption/@w:val");
        // The caption is read from the table properties' tblCaption value through an XPath query;
        // a table without a caption takes the plain path.
        String tblCaption = captions.length > 0 ? ((SimpleValue) captions[0]).getStringValue() : null;
        if (tblCaption != null && tblCaption.equals("repeat")) {
            // The two VirtualTable calls run in this order: scanning and creation first, then
            // replacement of the referenced table.
            VirtualTable vt = new VirtualTable(xwpfTable, data, extractor);
            vt.scanAndCreate();
            vt.replaceRefTable();
        } else {
            // Each cell paragraph is filled against the same data root, so expressions inside a
            // plain table resolve exactly as they do in body text.
            for (XWPFTableRow row : xwpfTable.getRows()) {
                for (XWPFTableCell cell : row.getTableCells()) {
                    for (XWPFParagraph paragraph : cell.getParagraphs()) {
                        visit(new XParagraph(paragraph), data);
                    }
                }
            }
        }
    }

    @Override
    public void visit(XImage image, Data data) {

    }


}
