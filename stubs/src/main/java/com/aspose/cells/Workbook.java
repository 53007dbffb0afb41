// Stand-in for the spreadsheet library: a workbook kept as a POI XSSFWorkbook (an .xls is
// converted on load) and saved as .xlsx or .xls through a fresh POI copy, or as PDF (PDFBox).
package com.aspose.cells;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Workbook {

    final XSSFWorkbook m_Wb;
    final Poi.Styles m_Styles;
    private final WorksheetCollection m_Sheets;
    private int m_Format;

    /**
     * Loads an .xlsx or .xls stream. Charts, defined names, comments and other drawing parts of the
     * file are not carried into the model (the exporters replace all charts they keep).
     */
    public Workbook(InputStream in) throws IOException {
        org.apache.poi.ss.usermodel.Workbook wb = WorkbookFactory.create(in);
        if (wb instanceof XSSFWorkbook x) {
            m_Wb = x;
            m_Format = 6;
        } else {
            m_Wb = new XSSFWorkbook();
            Poi.copyWorkbook(wb, m_Wb);
            wb.close();
            m_Format = 5;
        }
        m_Styles = new Poi.Styles(m_Wb);
        m_Sheets = new WorksheetCollection(this);
    }

    /** 6 = xlsx, 5 = xls, 13 = pdf. */
    public void setFileFormat(int format) {
        m_Format = format;
    }

    public int getFileFormat() {
        return m_Format;
    }

    public WorksheetCollection getWorksheets() {
        return m_Sheets;
    }

    public void calculateFormula() {
        m_Wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
    }

    /** Saves in the workbook's file format. */
    public void save(String file) throws IOException {
        // The format comes from the workbook, not from the file name; the library picks the save
        // format from the file extension.
        if (m_Format == 13) {
            save(file, new PdfSaveOptions());
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            save(out, m_Format);
        }
    }

    /** Saves as 5 (.xls), 6 (.xlsx, with the charts) or 13 (PDF). */
    public void save(OutputStream out, int format) throws IOException {
        if (format == 13) {
            PdfExport.write(this, out, new PdfSaveOptions());
            return;
        }
        try (org.apache.poi.ss.usermodel.Workbook wb = format == 5 ? new HSSFWorkbook() : new XSSFWorkbook()) {
            Poi.copyWorkbook(m_Wb, wb);
            if (wb instanceof XSSFWorkbook x) {
                for (Worksheet ws : m_Sheets) {
                    ws.getCharts().write(x.getSheetAt(ws.getIndex()));
                }
            }
            wb.write(out);
        }
    }

    public void save(String file, PdfSaveOptions options) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            PdfExport.write(this, out, options);
        }
    }
}
