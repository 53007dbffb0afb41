// Stand-in for the spreadsheet library: writes the visible sheets as PDF text pages (PDFBox), one
// table line per row with the cell texts as the cells show them; charts are not drawn.
package com.aspose.cells;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.poi.ss.usermodel.Row;

/**
 * Every visible sheet gets the same landscape A4 page with Helvetica at 8 points and plain cell
 * text, whereas the library's PDF output follows each sheet's page setup and draws the cells' own
 * fonts, colours, borders and fills.
 */
final class PdfExport {

    private static final PDType1Font FONT = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    private static final float SIZE = 8;
    private static final float LEADING = 10;
    private static final float MARGIN = 36;
    private static final float GAP = 6;
    private static final PDRectangle PAGE = new PDRectangle(PDRectangle.A4.getHeight(), PDRectangle.A4.getWidth());

    private final PDDocument m_Doc;
    private PDPageContentStream m_Out;
    private float m_Y;

    private PdfExport(PDDocument doc) {
        m_Doc = doc;
    }

    static void write(Workbook book, OutputStream out, PdfSaveOptions options) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            PdfExport pdf = new PdfExport(doc);
            for (Worksheet ws : book.getWorksheets()) {
                if (!book.m_Wb.isSheetHidden(ws.getIndex()) && !book.m_Wb.isSheetVeryHidden(ws.getIndex())) {
                    pdf.sheet(ws);
                }
            }
            if (pdf.m_Out == null) {
                pdf.page();
            }
            pdf.m_Out.close();
            if (options.m_Created != null) {
                doc.getDocumentInformation().setCreationDate(options.m_Created.toCalendar());
            }
            PdfSecurityOptions sec = options.m_Security;
            if (sec != null) {
                AccessPermission ap = new AccessPermission();
                ap.setCanPrint(sec.m_Print);
                ap.setCanFillInForm(sec.m_FillForms);
                ap.setCanPrintFaithful(sec.m_FullQualityPrint);
                StandardProtectionPolicy policy = new StandardProtectionPolicy(UUID.randomUUID().toString(), "", ap);
                policy.setEncryptionKeyLength(128);
                doc.protect(policy);
            }
            doc.save(out);
        }
    }

    private void page() throws IOException {
        if (m_Out != null) {
            m_Out.close();
        }
        PDPage p = new PDPage(PAGE);
        m_Doc.addPage(p);
        m_Out = new PDPageContentStream(m_Doc, p);
        m_Out.setFont(FONT, SIZE);
        m_Y = PAGE.getHeight() - MARGIN;
    }

    /** Starts a new page with the sheet name, then lays its rows out in columns, wrapping long texts. */
    private void sheet(Worksheet ws) throws IOException {
        page();
        line(MARGIN, m_Y, clean(ws.getName()));
        m_Y -= 2 * LEADING;
        List<String[]> rows = new ArrayList<>();
        int cols = 0;
        // Only rows that exist in the sheet are laid out, one after another, so empty rows, row
        // heights and merged cells leave no trace and hidden rows still print, unlike the library,
        // which draws the sheet as it appears.
        for (Row r : ws.m_Sheet) {
            String[] t = new String[Math.max(r.getLastCellNum(), 0)];
            for (int c = 0; c < t.length; c++) {
                t[c] = clean(Poi.text(r.getCell(c)));
            }
            rows.add(t);
            cols = Math.max(cols, t.length);
        }
        float[] w = new float[cols];
        for (String[] t : rows) {
            for (int c = 0; c < t.length; c++) {
                for (String l : t[c].split("\n")) {
                    w[c] = Math.max(w[c], width(l));
                }
            }
        }
        // columns keep their text width up to a common cap chosen so that the row fits the page width
        float usable = PAGE.getWidth() - 2 * MARGIN;
        float lo = 0;
        float hi = usable;
        for (int i = 0; i < 30; i++) {
            float cap = (lo + hi) / 2;
            float sum = 0;
            for (float x : w) {
                sum += x > 0 ? Math.min(x, cap) + GAP : 0;
            }
            lo = sum <= usable ? cap : lo;
            hi = sum <= usable ? hi : cap;
        }
        for (int c = 0; c < cols; c++) {
            w[c] = Math.min(w[c], lo);
        }
        for (String[] t : rows) {
            List<List<String>> cells = new ArrayList<>();
            int lines = 0;
            for (int c = 0; c < t.length; c++) {
                cells.add(wrap(t[c], w[c]));
                lines = Math.max(lines, t[c].isEmpty() ? 0 : cells.get(c).size());
            }
            if (lines > 0 && m_Y - (lines - 1) * LEADING < MARGIN) {
                page();
            }
            for (int i = 0; i < lines; i++) {
                if (m_Y < MARGIN) {
                    page();
                }
                float x = MARGIN;
                for (int c = 0; c < t.length; c++) {
                    line(x, m_Y, i < cells.get(c).size() ? cells.get(c).get(i) : "");
                    x += w[c] > 0 ? w[c] + GAP : 0;
                }
                m_Y -= LEADING;
            }
        }
    }

    private void line(float x, float y, String text) throws IOException {
        if (!text.isEmpty()) {
            m_Out.beginText();
            m_Out.newLineAtOffset(x, y);
            m_Out.showText(text);
            m_Out.endText();
        }
    }

    /** Splits at line breaks and wraps each line to the width (at a space where possible). */
    private static List<String> wrap(String text, float width) {
        List<String> out = new ArrayList<>();
        for (String line : text.split("\n")) {
            while (line.length() > 1 && width(line) > width) {
                int n = line.length() - 1;
                while (n > 1 && width(line.substring(0, n)) > width) {
                    n--;
                }
                int space = line.lastIndexOf(' ', n);
                n = space > 0 ? space : n;
                out.add(line.substring(0, n));
                line = line.substring(n).strip();
            }
            out.add(line);
        }
        return out;
    }

    private static float width(String text) {
        try {
            return FONT.getStringWidth(text) / 1000 * SIZE;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Keeps line breaks as "\n" and replaces what the font cannot encode by '?'. */
    private static String clean(String text) {
        // Characters outside Helvetica's encoding come out as '?', whereas the library embeds
        // fonts so that such text shows as written.
        StringBuilder sb = new StringBuilder();
        text.replace("\r\n", "\n").replace('\r', '\n').codePoints().forEach(cp -> {
            String s = Character.toString(cp);
            try {
                sb.append(cp == '\n' || FONT.encode(s).length > 0 ? s : "?");
            } catch (IllegalArgumentException | IOException e) {
                sb.append('?');
            }
        });
        return sb.toString();
    }
}
