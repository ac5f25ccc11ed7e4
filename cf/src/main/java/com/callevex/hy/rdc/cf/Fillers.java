/*
 * Picks a ContentFiller for the given content. Only an existing File is inspected. It is opened as
 * an OOXML package, its main document part is located, and that part's content type is compared
 * with the POI extractor type lists. A Word document yields an XWordTemplateFiller, while
 * spreadsheets and presentations are refused. Any other content, or a file matching no list, ends
 * in UnsupportedOperationException.
 */
package com.callevex.hy.rdc.cf;

import com.callevex.hy.rdc.cf.config.CFConfiguration;

import java.io.File;
import java.io.Serializable;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackageRelationshipCollection;
import org.apache.poi.xslf.extractor.XSLFPowerPointExtractor;
import org.apache.poi.xslf.usermodel.XSLFRelation;
import org.apache.poi.xssf.extractor.XSSFExcelExtractor;
import org.apache.poi.xssf.usermodel.XSSFRelation;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFRelation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Fillers {
    private static final Logger LOG = LoggerFactory.getLogger(Fillers.class);

    public static ContentFiller ofContent(Serializable content) {
        return ofContent(content, null);
    }

    public static ContentFiller ofContent(Serializable content, CFConfiguration cfc) {
        if (null == content) {
            throw new IllegalArgumentException("填充内容为空");
        }
        if (content instanceof File) {
            File contentFile = (File) content;
            if (!contentFile.exists()) {
                throw new IllegalArgumentException("文件不存在");
            }
            OPCPackage opcPackage = null;
            try {
                opcPackage = OPCPackage.open(contentFile);
                // The main part is looked up under the Transitional relationship type first and
                // then under the Strict OOXML one, so files saved in either conformance class are
                // found.
                PackageRelationshipCollection core = opcPackage.getRelationshipsByType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
                if (core.size() == 0) {
                    core = opcPackage.getRelationshipsByType("http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument");
                }
                // Zero main-part relationships and several of them both reject the package.
                if (core.size() != 1) {
                    throw new RuntimeException("不合法的OOXML格式");
                }
                PackagePart corePart = opcPackage.getPart(core.getRelationship(0));
                String contentType = corePart.getContentType();
                for (XSSFRelation rel : XSSFExcelExtractor.SUPPORTED_TYPES) {
                    if (rel.getContentType().equals(contentType)) {
                        // This throw and the presentation one happen inside the try, so the caller
                        // receives them wrapped in RuntimeException by the catch below.
                        throw new UnsupportedOperationException("暂不支持excel填充");
                    }
                }
                for (XWPFRelation rel : XWPFWordExtractor.SUPPORTED_TYPES) {
                    if (rel.getContentType().equals(contentType)) {
                        // The returned filler gets the File itself, not this package, which the
                        // finally block reverts before the caller uses the filler.
                        return new XWordTemplateFiller(contentFile, cfc);
                    }
                }
                for (XSLFRelation rel : XSLFPowerPointExtractor.SUPPORTED_TYPES) {
                    if (rel.getContentType().equals(contentType)) {
                        throw new UnsupportedOperationException("暂不支持ppt填充");
                    }
                }
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                throw new RuntimeException(e);
            } finally {
                // Released without saving, so the file is neither held nor changed.
                if (opcPackage != null) {
                    opcPackage.revert();
                }
            }
        }
        // Reached for non-File content and for a package whose type matched none of the three
        // lists; thrown outside the try, so it is not wrapped.
        throw new UnsupportedOperationException("暂不支持填充");
    }

    private Fillers() {

    }
}
