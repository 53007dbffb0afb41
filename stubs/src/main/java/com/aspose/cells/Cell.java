// Stand-in for the spreadsheet library: one cell, looked up in the POI sheet on each use (reading
// does not create it).
package com.aspose.cells;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellReference;

public class Cell {

    private final Cells m_Cells;
    private final int m_Row;
    private final int m_Column;

    Cell(Cells cells, int row, int column) {
        m_Cells = cells;
        m_Row = row;
        m_Column = column;
    }

    org.apache.poi.ss.usermodel.Cell poi(boolean create) {
        Row r = create ? m_Cells.row(m_Row) : m_Cells.sheet().getRow(m_Row);
        org.apache.poi.ss.usermodel.Cell c = r == null ? null : r.getCell(m_Column);
        return c != null || !create ? c : r.createCell(m_Column);
    }

    /** Takes a String, a Number (Float as its decimal text), a Boolean or null; other objects as text. */
    public void setValue(Object value) {
        org.apache.poi.ss.usermodel.Cell c = poi(true);
        if (value == null) {
            c.setBlank();
        } else if (value instanceof Float f) {
            c.setCellValue(Double.parseDouble(f.toString()));
        } else if (value instanceof Number n) {
            c.setCellValue(n.doubleValue());
        } else if (value instanceof Boolean b) {
            c.setCellValue(b);
        } else {
            c.setCellValue(value.toString());
        }
    }

    /** String, Double or Boolean (a formula's last calculated value), null when empty. */
    public Object getValue() {
        org.apache.poi.ss.usermodel.Cell c = poi(false);
        if (c == null) {
            return null;
        }
        CellType t = c.getCellType() == CellType.FORMULA ? c.getCachedFormulaResultType() : c.getCellType();
        return switch (t) {
            case NUMERIC -> c.getNumericCellValue();
            case STRING -> c.getStringCellValue();
            case BOOLEAN -> c.getBooleanCellValue();
            default -> null;
        };
    }

    /** The text the cell shows, "" when empty. */
    public String getStringValue() {
        return Poi.text(poi(false));
    }

    /** Replaces the cell's style by the attributes set on that style (copied now). */
    public void setStyle(Style style) {
        setStyle(style, false);
    }

    /** With merge, lays only the attributes set on that style over the cell's current style. */
    public void setStyle(Style style, boolean merge) {
        org.apache.poi.ss.usermodel.Cell c = poi(true);
        Workbook b = m_Cells.m_Ws.m_Book;
        Poi.Fmt f = Poi.Fmt.read(b.m_Wb, merge ? c.getCellStyle() : b.m_Wb.getCellStyleAt(0));
        c.setCellStyle(b.m_Styles.get(f.apply(style)));
    }

    /** The name like "B7". */
    public String getName() {
        return new CellReference(m_Row, m_Column).formatAsString();
    }
}
