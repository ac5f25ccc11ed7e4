/*
 * Loads a docx template from a file and wraps its paragraphs and tables into XParagraph and XTable
 * sections stored on an XWord. Header contents are collected first, then footer contents, then the
 * body, and getSections returns them in that order. Each part contributes only its top-level
 * paragraphs and tables, so text inside table cells is reached only through its table. The input
 * stream is closed once parsing ends, but the XWPFDocument stays open in the returned XWord until
 * its close is called.
 */
package com.callevex.hy.rdc.cf.parse;

import cn.hutool.core.collection.CollectionUtil;

import com.callevex.hy.rdc.cf.model.xword.XParagraph;
import com.callevex.hy.rdc.cf.model.xword.XTable;
import com.callevex.hy.rdc.cf.model.xword.XWord;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFFooter;
import org.apache.poi.xwpf.usermodel.XWPFHeader;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;

public class XWordParser {

    public static XWord parse(File templateFile) throws Exception {
        // try-with-resources closes only the input stream, because the XWPFDocument constructor
        // has already read the whole stream.
        try (FileInputStream fis = new FileInputStream(templateFile)) {
            XWPFDocument doc = new XWPFDocument(fis);
            final XWord word = new XWord(doc);
            List<XParagraph> pList = new ArrayList<>();
            List<XTable> tList = new ArrayList<>();
            // 找到所有页眉的
            List<XWPFHeader> headerList = doc.getHeaderList();
            if (CollectionUtil.isNotEmpty(headerList)) {
                headerList.forEach(header -> {
                    // Every header appends to the same shared lists, so with two headers the first
                    // header's paragraphs come before the second's.
                    pList.addAll(header.getParagraphs().stream().map(XParagraph::new).collect(Collectors.toList()));
                    tList.addAll(header.getTables().stream().map(XTable::new).collect(Collectors.toList()));
                });
            }
            // 找到页脚的
            List<XWPFFooter> footerList = doc.getFooterList();
            if (CollectionUtil.isNotEmpty(footerList)) {
                footerList.forEach(footer -> {
                    pList.addAll(footer.getParagraphs().stream().map(XParagraph::new).collect(Collectors.toList()));
                    tList.addAll(footer.getTables().stream().map(XTable::new).collect(Collectors.toList()));
                });
            }
            // 找到所有文档的
            final List<XWPFParagraph> paragraphList = doc.getParagraphs();
            if (CollectionUtil.isNotEmpty(paragraphList)) {
                pList.addAll(paragraphList.stream().map(XParagraph::new).collect(Collectors.toList()));
            }
            // The paragraph list is complete at this point, while body tables are still appended
            // after the header and footer tables.
            word.setParagraphs(pList);
            // 表格进行录入
            final List<XWPFTable> tables = doc.getTables();
            if (CollectionUtil.isNotEmpty(tables)) {
                tList.addAll(tables.stream().map(XTable::new).collect(Collectors.toList()));
            }
            word.setTables(tList);
            return word;
        }
    }

    /**
     * Convenience overload that resolves the path as a File, and a missing file fails inside
     * FileInputStream.
     */
    public static XWord parse(String templatePath) throws Exception {
        return parse(new File(templatePath));
    }
}
