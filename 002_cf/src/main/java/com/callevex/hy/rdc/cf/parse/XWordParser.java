package com.callevex.hy.rdc.cf.parse;

import cn.hutool.core.collection.CollectionUtil;

import com.callevex.hy.rdc.cf.model.xword.XParagraph;
import com.callevex.hy.rdc.cf.model.xword.XTable;
import com.callevex.hy.rdc.cf.model.xword.XWord;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;

public class XWordParser {

    /**
     * Throws if the file cannot be opened or is not a readable .docx package.
     */
    public static XWord parse(File templateFile) throws Exception {

        // The stream closes on return, after XWPFDocument has read the package from it.
        try (FileInputStream fis = new FileInputStream(templateFile)) {
            XWPFDocument doc = new XWPFDocument(fis);
            XWord word = new XWord(doc);
            // 设置段落
            List<XWPFParagraph> paragraphList = doc.getParagraphs();
            // The setters run only when the document has at least one paragraph or table;
            // otherwise XWord keeps whatever its constructor set.
            if (CollectionUtil.isNotEmpty(paragraphList)) {
                List<XParagraph> pList = paragraphList.stream().map(XParagraph::new).collect(Collectors.toList());
                word.setParagraphs(pList);
            }
            // 设置表格
            List<XWPFTable> tables = doc.getTables();
            if (CollectionUtil.isNotEmpty(tables)) {
                List<XTable> tList = tables.stream().map(XTable::new).collect(Collectors.toList());
                word.setTables(tList);
            }
            return word;
        }

    }

    public static XWord parse(String templatePath) throws Exception {
        return parse(new File(templatePath));
    }

}
