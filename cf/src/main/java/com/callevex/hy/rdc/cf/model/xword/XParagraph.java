/*
 * Section wrapping one POI paragraph, where accept dispatches to the filler's paragraph overload
 * so the filler reaches the paragraph through getParagraph.
 */
package com.callevex.hy.rdc.cf.model.xword;

import com.callevex.hy.rdc.cf.data.Data;
import com.callevex.hy.rdc.cf.filler.Filler;
import com.callevex.hy.rdc.cf.model.Section;

import org.apache.poi.xwpf.usermodel.XWPFParagraph;

public class XParagraph extends Section {
    /**
     * The paragraph is stored as given, so edits a filler makes to it act on the underlying
     * document.
     */
    private XWPFParagraph paragraph;

    public XParagraph(XWPFParagraph paragraph) {
        this.paragraph = paragraph;
    }

    @Override
    public void accept(Filler filler, Data data) {
        filler.visit(this, data);
    }

    public XWPFParagraph getParagraph() {
        return paragraph;
    }

    public void setParagraph(XWPFParagraph paragraph) {
        this.paragraph = paragraph;
    }
}
