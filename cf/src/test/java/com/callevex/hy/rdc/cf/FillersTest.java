/*
 * End-to-end tests for filling Word templates. Each test builds a .docx in a temporary folder,
 * fills it through Fillers.ofContent with map data and an optional CFConfiguration, then writes
 * the result and reads it back. The checks cover text, pictures, row layout and vertical merges.
 * Expressions are written as ${...} and are sometimes split across runs. Tables captioned "repeat"
 * are checked for row expansion. The last test checks which inputs are rejected and that probing
 * files leaves no descriptors open.
 */
package com.callevex.hy.rdc.cf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.callevex.hy.rdc.cf.config.CFConfiguration;
import com.callevex.hy.rdc.cf.config.NumberFormatType;
import com.callevex.hy.rdc.cf.data.ImageData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.xml.namespace.QName;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.xmlbeans.XmlCursor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTcPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STMerge;

class FillersTest {
    /**
     * Word processing namespace, used to build the w:tblCaption element and its w:val attribute by
     * hand.
     */
    private static final String W = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";

    /**
     * A fresh folder for each test. template and fill reuse the names in.docx and out.docx, so a
     * later call overwrites the earlier file.
     */
    @TempDir
    Path dir;

    /**
     * The only field is private and has no getter, yet ${user.name} must fill as Ann, so the
     * filler has to read the field directly.
     */
    static class Person {
        private final String name;

        Person(String name) {
            this.name = name;
        }
    }

    /**
     * The document is written only after the callback returns, so everything the callback adds
     * ends up in the saved template.
     */
    private File template(Consumer<XWPFDocument> build) throws Exception {
        File file = dir.resolve("in.docx").toFile();
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(file)) {
            build.accept(doc);
            doc.write(out);
        }
        return file;
    }

    /**
     * The result is reopened from out.docx, so the assertions check the saved file rather than
     * in-memory state.
     */
    private XWPFDocument fill(File template, Object data, CFConfiguration cfg) throws Exception {
        ContentFiller filler = Fillers.ofContent(template, cfg);
        filler.fill(data);
        File out = dir.resolve("out.docx").toFile();
        filler.output(out);
        return new XWPFDocument(new FileInputStream(out));
    }

    /**
     * Each string becomes its own run, which lets a test split one ${...} expression across
     * several runs.
     */
    private static void paragraph(XWPFParagraph p, String... runs) {
        for (String run : runs) {
            p.createRun().setText(run);
        }
    }

    private static XWPFTable table(XWPFDocument doc, String caption, String[]... rows) {
        // The grid size comes from the row count and the first row's width, so three rows of two
        // give 3x2. A longer later row would call getCell on a cell that was never created.
        XWPFTable table = doc.createTable(rows.length, rows[0].length);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                table.getRow(r).getCell(c).getParagraphs().get(0).createRun().setText(rows[r][c]);
            }
        }
        // A non-null caption is added as w:tblCaption inside the table properties. The caption
        // "repeat" marks the tables whose rows expand.
        if (caption != null) {
            XmlCursor cursor = table.getCTTbl().getTblPr().newCursor();
            // Moves to the closing tag of tblPr, so the new element becomes its last child and not
            // a sibling.
            cursor.toEndToken();
            cursor.beginElement(new QName(W, "tblCaption"));
            cursor.insertAttributeWithValue(new QName(W, "val"), caption);
            cursor.dispose();
        }
        return table;
    }

    /**
     * One string per row, with cell texts joined by "|", so an empty cell shows as nothing between
     * bars, for example "|Ann".
     */
    private static List<String> rows(XWPFTable table) {
        return table.getRows().stream()
                .map(r -> r.getTableCells().stream().map(XWPFTableCell::getText).collect(Collectors.joining("|")))
                .collect(Collectors.toList());
    }

    /**
     * The vMerge value of a column's cells, row by row; "-" where a cell has none.
     */
    private static List<String> vMerges(XWPFTable table, int col) {
        // Every row needs a cell at col; otherwise getCell returns null and the lambda throws.
        return table.getRows().stream().map(row -> {
            CTTcPr tcPr = row.getCell(col).getCTTc().getTcPr();
            return tcPr == null || !tcPr.isSetVMerge() ? "-" : String.valueOf(tcPr.getVMerge().getVal());
        }).collect(Collectors.toList());
    }

    /**
     * Covers body, header and footer paragraphs. It includes names broken over runs, list and
     * array indexes (negative ones count from the end), map subscripts, nested maps, and a missing
     * key that fills as empty.
     */
    @Test
    void fillsBodyHeaderAndFooterParagraphsWithPaths() throws Exception {
        File in = template(doc -> {
            XWPFHeaderFooterPolicy policy = doc.createHeaderFooterPolicy();
            paragraph(policy.createHeader(XWPFHeaderFooterPolicy.DEFAULT).createParagraph(), "Head ${title}");
            paragraph(policy.createFooter(XWPFHeaderFooterPolicy.DEFAULT).createParagraph(), "Foot ${m[k]}");
            // The three runs join into ${user.name}, so the value Ann must replace text spread
            // over all three runs.
            paragraph(doc.createParagraph(), "Hello ${us", "er.na", "me}!");
            // list[-1] is c, the last of three. arr[1] is 2, from an int array. objs[-1] is y.
            // missing leaves the brackets empty.
            paragraph(doc.createParagraph(), "${list[0]}/${list[-1]}/${arr[1]}/${objs[-1]}/${nested.a.b}/[${missing}]");
            // Two expressions are each cut mid-name, with text before, between and after them. The
            // joined text <${title}>${title}|end gives <T>T|end.
            paragraph(doc.createParagraph(), "<${ti", "tle}>${ti", "tle}|", "end");
        });
        Map<String, Object> data = new HashMap<>();
        data.put("title", "T");
        data.put("user", new Person("Ann"));
        data.put("m", Map.of("k", "v"));
        data.put("list", List.of("a", "b", "c"));
        data.put("arr", new int[]{1, 2, 3});
        data.put("objs", new Object[]{"x", "y"});
        data.put("nested", Map.of("a", Map.of("b", "deep")));

        XWPFDocument out = fill(in, data, null);

        assertEquals("Hello Ann!", out.getParagraphs().get(0).getText());
        assertEquals("a/c/2/y/deep/[]", out.getParagraphs().get(1).getText());
        assertEquals("<T>T|end", out.getParagraphs().get(2).getText());
        assertEquals("Head T", out.getHeaderList().get(0).getParagraphs().get(0).getText());
        assertEquals("Foot v", out.getFooterList().get(0).getParagraphs().get(0).getText());
    }

    @Test
    void putsImageInPlaceOfItsExpression() throws Exception {
        // A blank 4x4 PNG, passed as ImageData sized 20 by 20, must become exactly one embedded
        // picture, held by the paragraph's first run.
        File png = dir.resolve("logo.png").toFile();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        File in = template(doc -> paragraph(doc.createParagraph(), "${logo}"));

        XWPFDocument out = fill(in, Map.of("logo", new ImageData(png, 20, 20)), null);

        assertEquals(1, out.getAllPictures().size());
        assertEquals(1, out.getParagraphs().get(0).getRuns().get(0).getEmbeddedPictures().size());
    }

    @Test
    void fillsEveryCellOfPlainTable() throws Exception {
        // The table has no caption, so it keeps its shape and only the cells holding expressions
        // change.
        File in = template(doc -> table(doc, null, new String[]{"${a}", "b"}, new String[]{"c", "${d.e}"}));

        XWPFDocument out = fill(in, Map.of("a", "A", "d", Map.of("e", "E")), null);

        assertEquals(List.of("A|b", "c|E"), rows(out.getTables().get(0)));
    }

    @Test
    void expandsRepeatTablesIntoNestedAndMergedRows() throws Exception {
        File in = template(doc -> {
            table(doc, "repeat", new String[]{"Dept", "Name"}, new String[]{"${dept.name}", ""},
                    new String[]{"", "${dept.staff.name}"});
            table(doc, "repeat", new String[]{"${title}", "${rows.group~LM}", "${rows.item}"});
            table(doc, "repeat", new String[]{"${rows.group~M}", "${rows.item}"});
        });
        Map<String, Object> data = new HashMap<>();
        data.put("dept", List.of(
                Map.of("name", "R&D", "staff", List.of(Map.of("name", "Ann"), Map.of("name", "Bob"))),
                Map.of("name", "Sales", "staff", List.of(Map.of("name", "Cy")))));
        data.put("title", "T");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] row : new String[][]{{"g1", "i1"}, {"g1", "i2"}, {"g1", "i3"}, {"g2", "i4"}}) {
            rows.add(Map.of("group", row[0], "item", row[1]));
        }
        data.put("rows", rows);

        XWPFDocument out = fill(in, data, null);

        // The header row appears once. Each dept row is followed by its own staff rows: R&D with
        // Ann and Bob, then Sales with Cy.
        assertEquals(List.of("Dept|Name", "R&D|", "|Ann", "|Bob", "Sales|", "|Cy"), rows(out.getTables().get(0)));
        XWPFTable merged = out.getTables().get(1);
        assertEquals(List.of("T|g1|i1", "T|g1|i2", "T|g1|i3", "T|g2|i4"), rows(merged));
        // The scalar ${title} repeats in every row, and its column merges across all four rows.
        assertEquals(List.of("restart", "continue", "continue", "continue"), vMerges(merged, 0));
        // ~LM merges only the run of equal values: the three g1 cells merge and the g2 cell stays
        // unmerged.
        assertEquals(List.of("restart", "continue", "continue", "-"), vMerges(merged, 1));
        assertEquals(List.of("-", "-", "-", "-"), vMerges(merged, 2));
        // ~M merges all four cells of the column, even though the last value is g2.
        assertEquals(List.of("restart", "continue", "continue", "continue"), vMerges(out.getTables().get(2), 0));
    }

    @Test
    void repeatTablesKeepTemplateMergesAndNestRowsUnderTheirOwnGroup() throws Exception {
        // Template merges, row properties and extra paragraphs must survive expansion, and nested
        // rows must stay under the group they belong to.
        File in = template(doc -> {
            XWPFTable table = table(doc, "repeat", new String[]{"Dept", "Name"}, new String[]{"", "Staff"},
                    new String[]{"${dept.name~M}", ""}, new String[]{"${proj.name}", ""},
                    new String[]{"", "${dept.staff.name}"});
            // Column 0 of the two header rows forms a template merge that must come out unchanged
            // at the top.
            table.getRow(0).getCell(0).getCTTc().addNewTcPr().addNewVMerge().setVal(STMerge.RESTART);
            table.getRow(1).getCell(0).getCTTc().addNewTcPr().addNewVMerge();
            table.getRow(2).getCtRow().addNewTrPr().addNewCantSplit();
            // Adds a second paragraph to the proj row's second cell. The output row keeps both
            // paragraphs.
            table.getRow(3).getCell(1).addParagraph().createRun().setText("note");
            // A one-column repeat table with a plain list, a nested path and an empty list.
            table(doc, "repeat", new String[]{"${names}"}, new String[]{"${dept.name}"}, new String[]{"${dept.staff.name}"}, new String[]{"${none.name}"});
        });
        Map<String, Object> data = new HashMap<>();
        data.put("dept", List.of(Map.of("name", "R&D", "staff", List.of(Map.of("name", "Ann"), Map.of("name", "Bob"))),
                Map.of("name", "Ops", "staff", List.of()), Map.of("name", "Sales", "staff", List.of(Map.of("name", "Cy")))));
        data.put("proj", List.of(Map.of("name", "P1")));
        data.put("none", List.of());
        data.put("names", List.of("n1"));

        XWPFDocument doc = fill(in, data, null);

        XWPFTable out = doc.getTables().get(0);
        // Ops has no staff but still gets one blank nested row, shown as "|". The P1 row with its
        // note comes after every dept row.
        assertEquals(List.of("Dept|Name", "|Staff", "R&D|", "|Ann", "|Bob", "Ops|", "|", "Sales|", "|Cy", "P1|note"), rows(out));
        // The dept ~M merge restarts at R&D and runs through Cy, nested rows included. The
        // template merge stays above it and the P1 row stays outside it.
        assertEquals(List.of("restart", "continue", "restart", "continue", "continue", "continue", "continue", "continue",
                "continue", "-"), vMerges(out, 0));
        assertEquals(2, out.getRow(9).getCell(1).getCTTc().sizeOfPArray());
        // In this table Ops is followed directly by Sales, and the empty none list adds no row.
        assertEquals(List.of("n1", "R&D", "Ann", "Bob", "Ops", "Sales", "Cy"), rows(doc.getTables().get(1)));
    }

    @Test
    void parsesJsonTextAndFormatsNumbersWhenConfigured() throws Exception {
        // With JSON parsing on, the string under json is read as an object, so paths and indexes
        // reach into it.
        File in = template(doc -> paragraph(doc.createParagraph(), "${json.a.b} ${json.arr[1]} ${pi} ${ds[1]} ${fs[0]}"));
        Map<String, Object> data = new HashMap<>();
        data.put("json", "{\"a\":{\"b\":\"x\"},\"arr\":[1,2]}");
        data.put("pi", 3.14159);
        data.put("ds", new double[]{1, 2.71828});
        data.put("fs", new float[]{1.23456f});
        CFConfiguration cfg = new CFConfiguration();
        cfg.setJsonParseEnabled(true);
        // FORMAT with two fraction digits rounds 3.14159 to 3.14, 2.71828 to 2.72 and 1.23456f to
        // 1.23, and the JSON value 2 stays 2.
        cfg.setNumberFormatType(NumberFormatType.FORMAT);
        cfg.setFractionDigits(2);

        assertEquals("x 2 3.14 2.72 1.23", fill(in, data, cfg).getParagraphs().get(0).getText());
        in = template(doc -> paragraph(doc.createParagraph(), "[${json.a}] ${pi} ${ds[1]}"));
        assertEquals("[] 3.14159 2.71828", fill(in, data, new CFConfiguration()).getParagraphs().get(0).getText());
    }

    @Test
    void refusesWhatItCannotFill() throws Exception {
        // A null file and a file that does not exist are both rejected as illegal arguments. A
        // String path is not supported at all.
        assertThrows(IllegalArgumentException.class, () -> Fillers.ofContent(null));
        assertThrows(IllegalArgumentException.class, () -> Fillers.ofContent(dir.resolve("none.docx").toFile()));
        assertThrows(UnsupportedOperationException.class, () -> Fillers.ofContent("in.docx"));
        File xlsx = dir.resolve("a.xlsx").toFile();
        try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            wb.createSheet();
            wb.write(out);
        }
        File pptx = dir.resolve("a.pptx").toFile();
        try (XMLSlideShow ppt = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(pptx)) {
            ppt.write(out);
        }
        for (File file : new File[]{xlsx, pptx}) {
            // Workbooks and slide shows fail with a RuntimeException that wraps
            // UnsupportedOperationException.
            RuntimeException e = assertThrows(RuntimeException.class, () -> Fillers.ofContent(file));
            assertInstanceOf(UnsupportedOperationException.class, e.getCause());
        }
        File docx = template(doc -> paragraph(doc.createParagraph(), "${a}"));
        Fillers.ofContent(docx);
        List<Path> open = new ArrayList<>();
        // /proc/self/fd is Linux-specific; each entry is a link to a file this process has open.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Path.of("/proc/self/fd"))) {
            for (Path fd : fds) {
                open.add(Files.readSymbolicLink(fd));
            }
        }
        for (File file : new File[]{xlsx, pptx, docx}) {
            // toRealPath resolves symlinks, so the paths compare with the link targets read above.
            // Any of the three files still open fails the test.
            assertFalse(open.contains(file.toPath().toRealPath()), file + " is still open");
        }
        // Built directly to reach its package-visible filledContent field, which stays null after
        // a fill with null data.
        ContentFiller filler = new XWordTemplateFiller(template(doc -> paragraph(doc.createParagraph(), "${a}")));
        filler.fill(null);
        assertNull(filler.filledContent);
    }
}
