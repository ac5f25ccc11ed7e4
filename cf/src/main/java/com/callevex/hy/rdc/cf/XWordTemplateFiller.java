/*
 * Fills a Word template file. fill parses it with XWordParser into an XWord and visits its
 * sections with an XWordFiller. output writes the filled document to a File and then closes it.
 * output must follow a fill that received non-null data, because filledContent is set only there.
 */
package com.callevex.hy.rdc.cf;

import com.callevex.hy.rdc.cf.config.CFConfiguration;
import com.callevex.hy.rdc.cf.filler.Filler;
import com.callevex.hy.rdc.cf.filler.XWordFiller;
import com.callevex.hy.rdc.cf.model.Content;
import com.callevex.hy.rdc.cf.model.xword.XWord;
import com.callevex.hy.rdc.cf.parse.XWordParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

public class XWordTemplateFiller extends TemplateFileFiller {
    /**
     * Set only by the two String constructors; the File constructors leave it null.
     */
    private String path;

    public XWordTemplateFiller(String path) {
        super(new File(path), null);
        this.path = path;
    }

    public XWordTemplateFiller(String path,
                               CFConfiguration cfConfiguration) {
        super(new File(path), cfConfiguration);
        this.path = path;
    }

    public XWordTemplateFiller(File templateFile) {
        super(templateFile, null);
    }

    public XWordTemplateFiller(File templateFile,
                                   CFConfiguration cfConfiguration) {
        super(templateFile, cfConfiguration);
    }

    @Override
    protected Filler filler() {
        return new XWordFiller();
    }

    @Override
    protected Content parseContent() throws Exception {
        // The cast holds because every constructor hands a File to the base class.
        return XWordParser.parse((File) content);
    }

    @Override
    public void output(Serializable output) {
        XWord xword = (XWord) filledContent;
        File outputFile = (File) output;
        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            xword.getDoc().write(fos);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Closed even when opening or writing the output file fails.
            xword.close();
        }
    }
}
