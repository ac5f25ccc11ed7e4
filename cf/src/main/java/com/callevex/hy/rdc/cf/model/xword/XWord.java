/*
 * Represents a loaded Word document as Content. It keeps the POI document plus separate lists of
 * paragraph, table and image sections, which are assigned after construction through the setters.
 * getSections merges paragraphs and then tables, and images are held but never returned there.
 */
package com.callevex.hy.rdc.cf.model.xword;

import com.callevex.hy.rdc.cf.model.Content;
import com.callevex.hy.rdc.cf.model.Section;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

public final class XWord extends Content {
    private XWPFDocument doc;
    private List<XParagraph> paragraphs;
    private List<XTable> tables;
    private List<XImage> images;
    public XWord(XWPFDocument doc) {
        this.doc = doc;
    }

    /**
     * An IOException from closing is printed and swallowed, so callers never see a close failure.
     */
    public void close() {
        try {
            doc.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Section> getSections() {
        // A fresh list is built on each call and null lists are skipped, so an unset field yields
        // fewer sections instead of an exception. Paragraphs always precede tables.
        List<Section> sections = new ArrayList<>();
        if (null != this.paragraphs) sections.addAll(this.paragraphs);
        if (null != this.tables) sections.addAll(this.tables);
        return sections;
    }

    public XWPFDocument getDoc() {
        return doc;
    }

    public List<XParagraph> getParagraphs() {
        return paragraphs;
    }

    public List<XTable> getTables() {
        return tables;
    }

    public List<XImage> getImages() {
        return images;
    }

    public void setDoc(XWPFDocument doc) {
        this.doc = doc;
    }

    public void setParagraphs(List<XParagraph> paragraphs) {
        this.paragraphs = paragraphs;
    }

    public void setTables(List<XTable> tables) {
        this.tables = tables;
    }

    public void setImages(List<XImage> images) {
        this.images = images;
    }
}
