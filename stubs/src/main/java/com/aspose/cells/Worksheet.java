// Stand-in for the spreadsheet library: one sheet (a POI sheet) with its cells, charts and links.
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellAddress;

public class Worksheet {

    final Workbook m_Book;
    final Sheet m_Sheet;
    /** Kept so that a removed sheet still tells its name. */
    private final String m_Name;
    private final Cells m_Cells = new Cells(this);
    private final ChartCollection m_Charts = new ChartCollection();
    private final HyperlinkCollection m_Links = new HyperlinkCollection(this);

    Worksheet(Workbook book, Sheet sheet) {
        m_Book = book;
        m_Sheet = sheet;
        m_Name = sheet.getSheetName();
    }

    public Cells getCells() {
        return m_Cells;
    }

    public ChartCollection getCharts() {
        return m_Charts;
    }

    public HyperlinkCollection getHyperlinks() {
        return m_Links;
    }

    public void setVisible(boolean visible) {
        m_Book.m_Wb.setSheetHidden(getIndex(), !visible);
    }

    public void setActiveCell(String name) {
        m_Sheet.setActiveCell(new CellAddress(name));
    }

    /** Sets each row's height from the number of text lines and the font sizes of its cells (an estimate). */
    public void autoFitRows() {
        for (Row r : m_Sheet) {
            float h = m_Sheet.getDefaultRowHeightInPoints();
            for (org.apache.poi.ss.usermodel.Cell c : r) {
                String t = Poi.text(c);
                if (!t.isEmpty()) {
                    int lines = t.split("\r\n|\r|\n", -1).length;
                    h = Math.max(h, lines * m_Book.m_Wb.getFontAt(c.getCellStyle().getFontIndex()).getFontHeightInPoints() * 1.3f);
                }
            }
            r.setHeightInPoints(h);
        }
    }

    public void autoFitColumns() {
        int cols = 0;
        for (Row r : m_Sheet) {
            cols = Math.max(cols, r.getLastCellNum());
        }
        for (int c = 0; c < cols; c++) {
            m_Sheet.autoSizeColumn(c);
        }
    }

    /** Replaces this sheet's contents by the contents, styles and column widths of another sheet (of any workbook). */
    public void copy(Worksheet source) {
        List<Row> rows = new ArrayList<>();
        m_Sheet.forEach(rows::add);
        rows.forEach(m_Sheet::removeRow);
        // The source's charts are not copied, and this sheet's own charts stay; the library copies
        // shapes and charts with the contents.
        Poi.copySheet(source.m_Sheet, m_Sheet, source.m_Book == m_Book ? null : m_Book.m_Styles);
    }

    /** Moves the sheet to that position; a position past the end moves it to the end. */
    public void moveTo(int index) {
        m_Book.m_Wb.setSheetOrder(getName(), Math.min(index, m_Book.m_Wb.getNumberOfSheets() - 1));
    }

    public int getIndex() {
        return m_Book.m_Wb.getSheetIndex(m_Sheet);
    }

    public String getName() {
        return m_Name;
    }
}
