/*
 * Models one template cell of a Word table. The constructor records the cell's vertical-merge tag
 * and grid span, turns each expression region of the cell text into an Expression bound to the
 * shared Data, and then records whether all of those expressions share one parent path.
 * getDataShape then reports how many values the cell yields for an index path. fillCell writes the
 * template paragraphs into a target cell, replacing each ${exp} with the value at a given position
 * and copying row-merge tags from the selected data.
 */
package com.callevex.hy.rdc.cf.filler.xword;

import cn.hutool.core.collection.CollectionUtil;

import com.callevex.hy.rdc.cf.data.Data;
import com.callevex.hy.rdc.cf.expression.Expression;
import com.callevex.hy.rdc.cf.expression.ExpressionExtractor;
import com.callevex.hy.rdc.cf.expression.ExpressionRegion;
import com.callevex.hy.rdc.cf.expression.context.DisplayMode;
import com.callevex.hy.rdc.cf.expression.context.ExpressionChain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;

public class VirtualCell {
    private final static int DEFAULT_HEIGHT = 350;

    //cell实体所在的虚拟的表格对象
    private VirtualTable table;

    //cell实体（参考Cell）
    private XWPFTableCell refCell;

    private ExpressionExtractor extractor;

    private Data data;

    /**
     * One entry per expression region, in cell text order and with duplicates included; it stays
     * null when the cell holds no expression.
     */
    private List<Expression> cellExpressions;

    //行合并标签
    private MergeTag rowMergeTag;

    //列合并
    private int colSpanNum;

    /**
     * Built once by createExpressionInfo during construction; replacing cellExpressions afterwards
     * does not rebuild it.
     */
    private ExpressionInfo expressionInfo;


    /**
     * The merge tag and span are read straight from the template cell; buildCell runs last because
     * it needs extractor and data already set.
     */
    VirtualCell(VirtualTable table, XWPFTableCell refCell, Data data, ExpressionExtractor extractor) {
        this.table = table;
        this.refCell = refCell;
        this.data = data;
        this.extractor = extractor;

        this.rowMergeTag = RowMerge.isRowMerge(refCell);
        this.colSpanNum = ColMerge.getColMergeNum(refCell);

        this.buildCell();
    }

    /**
     * 获取字符串中包含的表达式
     */
    private List<Expression> getTextExpression(String text) {
        List<ExpressionRegion> regions = this.extractor.getRegions(text);
        // A single literal region means plain text, signalled by null, so fillCell writes the text
        // with no substitution. Otherwise each region is matched to the first cell expression with
        // the same text, and regions that match none are dropped.
        if (regions.size() == 1 && !regions.get(0).isExpressionRegion()) {
            return null;
        }

        List<Expression> textExpressions = new ArrayList<>();
        for (ExpressionRegion region : regions) {
            for (Expression expression : this.cellExpressions) {
                if (region.getExpPartWithoutDelimiter().equals(expression.getExp())) {
                    textExpressions.add(expression);
                    break;
                }
            }
        }
        return textExpressions;
    }

    /**
     * 填充单元格的内容，返回该单元格是否参与行合并
     */
    boolean fillCell(XWPFTableCell cell, int dataIndex, List<Integer> indexes) {
        // A template cell without paragraphs fills nothing and reports no row merge.
        if (CollectionUtil.isEmpty(this.refCell.getParagraphs())) {
            return false;
        }
        boolean mergeRow = false;
        List<XWPFParagraph> paras = cell.getParagraphs();
        if (null == paras) {
            paras = new ArrayList<>();
        }
        // Pads the target cell with paragraphs until it has at least as many as the template, so
        // each template paragraph has a target at the same index.
        for (int parasNum = paras.size(); parasNum < this.refCell.getParagraphs().size(); parasNum++) {
            cell.addParagraph();
        }
        //填充单元格文本
        for (int m = 0; m < this.refCell.getParagraphs().size(); m++) {
            // Template paragraphs without runs are skipped, since the run copy below reads the
            // first template run.
            if (CollectionUtil.isEmpty(this.refCell.getParagraphs().get(m).getRuns())) {
                continue;
            }
            XWPFParagraph para = paras.get(m);
            XWordUtil.copyParagraph(para, this.refCell.getParagraphs().get(m));

            String text = this.refCell.getParagraphs().get(m).getText();

            List<Expression> textExpressions = this.getTextExpression(text);

            if (null != textExpressions) {
                for (Expression expression : textExpressions) {
                    Data d = expression.getData();
                    //如果d有子对象，则按索引选择子对象
                    if (indexes.size() > 0) {
                        for (int i = 0; i < indexes.size(); i++) {
                            if (d.hasManyElements()) {
                                d = d.getSubData(indexes.get(i));
                            }
                        }
                    }
                    //当前要从d中取值
                    boolean hasMany = d.hasManyElements();
                    DisplayMode dm = d.getDisplayMode();
                    if (hasMany) {//从d的子数据中取数据
                        d = d.getOrDefault(dataIndex, "");
                    }
                    // Replaces every occurrence of the placeholder: for text "Name: ${n}" and a
                    // value that prints as Tom, the text becomes "Name: Tom".
                    text = text.replace("${" + expression.getExp() + "}", d.toString());
                    //DisplayMode为MERGE，或为NORMAL且为非展开数据时，该单元格参与行合并
                    if (dm == DisplayMode.MERGE) {
                        mergeRow = true;
                    } else if (dm == DisplayMode.NORMAL && !hasMany) {
                        mergeRow = true;
                    }

                    //行合并标签继承自数据节点
                    if (d.getMergeTag() == MergeTag.ROW_MERGE_START) {
                        RowMerge.setRowMergeStartTag(cell);
                    }
                    if (d.getMergeTag() == MergeTag.ROW_MERGE_CONTINUE) {
                        RowMerge.setRowMergeContinueTag(cell);
                    }
                }
            }
            // The whole substituted paragraph text goes into the first target run, which then
            // takes the formatting of the template's first run.
            XWPFRun run = XWordUtil.getOrCreateRun(para);
            XWPFRun refRun = this.refCell.getParagraphs().get(m).getRuns().get(0);
            run.setText(text, 0);
            XWordUtil.copyRun(run, refRun);
        }

        return mergeRow;
    }

    /**
     * 构建单元格
     */
    private void buildCell() {
        // Reads the text of the whole cell, so expressions from all of its paragraphs are
        // collected; literal regions are skipped.
        String cellText = this.refCell.getText();
        List<ExpressionRegion> regions = this.extractor.getRegions(cellText);
        for (ExpressionRegion region : regions) {
            if (!region.isExpressionRegion()) {
                continue;
            }
            String exp = region.getExpPartWithoutDelimiter();
            Expression expression = new Expression(exp, this.data);
            this.addCellExpression(expression);
        }
        this.createExpressionInfo();
    }

    /**
     * 获取单元格内容要填充的数据的长度
     *
     * @param indexes 在对象数据中的索引
     */
    public int getDataShape(List<Integer> indexes) {
        // Returns the largest length among the cell's expressions after the same index narrowing
        // that fillCell uses, or 0 when the cell has none. Two expressions of lengths 3 and 5 give
        // 5.
        int dataLength = 0;
        if (CollectionUtil.isNotEmpty(this.cellExpressions)) {
            for (Expression exp : this.cellExpressions) {
                Data curData = exp.getData();
                if (CollectionUtil.isNotEmpty(indexes)) {
                    for (int i = 0; i < indexes.size(); i++) {
                        if (curData.hasManyElements()) {
                            curData = curData.getSubData(indexes.get(i));
                        }
                    }
                }
                dataLength = Integer.max(dataLength, curData.length());
            }
        }
        return dataLength;
    }

    private void createExpressionInfo() {
        this.expressionInfo = new ExpressionInfo();

        //单元格不含有表达式的情况
        if (CollectionUtil.isEmpty(this.cellExpressions)) {
            this.expressionInfo.setSameParentPath(false);
            return;
        }

        // Collects the distinct parent expressions; more than one distinct value means the
        // expressions do not share a parent path.
        Set<String> expSet = new HashSet<>();
        String lastExp = "";

        for (Expression expression : this.cellExpressions) {
            //获取上级表达式
            lastExp = expression.getParentExp();
            expSet.add(lastExp);
        }

        if (expSet.size() > 1) {
            this.expressionInfo.setSameParentPath(false);
            return;
        }

        this.expressionInfo.setSameParentPath(true);
        // With one shared non-empty parent, the parent path is the first expression's chain
        // without its last node, so a chain of nodes A, B, C gives A, B. An empty parent leaves
        // parentPath and parentPathString unset.
        if (!lastExp.equals("")) {
            //父路径上所有的节点
            ExpressionChain firstExpChain = this.cellExpressions.get(0).getChain();
            this.expressionInfo.setParentPath(firstExpChain.getExpressionChain().stream().limit(firstExpChain.getChainNodeNum() - 1).collect(Collectors.toList()));
            this.expressionInfo.setParentPathString(lastExp);
        }
    }


    private void addCellExpression(Expression expression) {
        if (null == this.cellExpressions) {
            this.cellExpressions = new ArrayList<>();
        }
        this.cellExpressions.add(expression);
    }

    public VirtualTable getTable() {
        return table;
    }

    public XWPFTableCell getRefCell() {
        return refCell;
    }

    public ExpressionExtractor getExtractor() {
        return extractor;
    }

    public Data getData() {
        return data;
    }

    public List<Expression> getCellExpressions() {
        return cellExpressions;
    }

    public MergeTag getRowMergeTag() {
        return rowMergeTag;
    }

    public int getColSpanNum() {
        return colSpanNum;
    }

    public ExpressionInfo getExpressionInfo() {
        return expressionInfo;
    }

    public void setTable(VirtualTable table) {
        this.table = table;
    }

    public void setRefCell(XWPFTableCell refCell) {
        this.refCell = refCell;
    }

    public void setExtractor(ExpressionExtractor extractor) {
        this.extractor = extractor;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setCellExpressions(List<Expression> cellExpressions) {
        this.cellExpressions = cellExpressions;
    }

    public void setRowMergeTag(MergeTag rowMergeTag) {
        this.rowMergeTag = rowMergeTag;
    }

    public void setColSpanNum(int colSpanNum) {
        this.colSpanNum = colSpanNum;
    }

    public void setExpressionInfo(ExpressionInfo expressionInfo) {
        this.expressionInfo = expressionInfo;
    }
}
