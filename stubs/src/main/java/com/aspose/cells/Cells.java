// Stand-in for the spreadsheet library: the cells and rows of a sheet (0-based rows and columns).
package com.aspose.cells;

import java.util.Iterator;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;

public class Cells {

    final Worksheet m_Ws;
    private final RowCollection m_Rows = new RowCollection();

    Cells(Worksheet ws) {
        m_Ws = ws;
    }

    Sheet sheet() {
        return m_Ws.m_Sheet;
    }

    Row row(int row) {
        Row r = sheet().getRow(row);
        return r != null ? r : sheet().createRow(row);
    }

    /** The cell of a name like "B7". */
    public Cell get(String name) {
        CellReference ref = new CellReference(name);
        return get(ref.getRow(), ref.getCol());
    }

    public Cell get(int row, int column) {
        return new Cell(this, row, column);
    }

    public RowCollection getRows() {
        return m_Rows;
    }

    /** Replaces row {@code to} by a copy of row {@code from} of {@code source} (values, formulas, styles, merged cells). */
    public void copyRow(Cells source, int from, int to) {
        Row f = source.sheet().getRow(from);
        if (sheet().getRow(to) != null) {
            sheet().removeRow(sheet().getRow(to));
        }
        Row t = row(to);
        if (f != null) {
            Poi.copyRow(source.sheet(), f, t, source.m_Ws.m_Book == m_Ws.m_Book ? null : m_Ws.m_Book.m_Styles);
        }
        for (CellRangeAddress m : source.sheet().getMergedRegions()) {
            if (m.getFirstRow() == from && m.getLastRow() == from) {
                sheet().addMergedRegionUnsafe(new CellRangeAddress(to, to, m.getFirstColumn(), m.getLastColumn()));
            }
        }
    }

    /** Inserts an empty row at that index, shifting the rows from there down by one. */
    public void insertRow(int row) {
        if (row <= sheet().getLastRowNum()) {
            sheet().shiftRows(row, sheet().getLastRowNum(), 1);
        }
        sheet().createRow(row);
    }

    /** The rows that exist in the sheet. */
    public class RowCollection {

        public int getCount() {
            return sheet().getPhysicalNumberOfRows();
        }

        /** Removes the index-th existing row (in row order) with its cells and links. */
        public void removeAt(int index) {
            Iterator<Row> it = sheet().rowIterator();
            for (int i = 0; i < index; i++) {
                it.next();
            }
            Row r = it.next();
            r.forEach(org.apache.poi.ss.usermodel.Cell::removeHyperlink);
            sheet().removeRow(r);
        }
    }
}
