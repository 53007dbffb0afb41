// Stand-in for the spreadsheet library: the charts of a sheet, kept as settings and written as
// POI bar charts only when an .xlsx is saved.
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public class ChartCollection {

    private final List<Chart> m_Charts = new ArrayList<>();

    /** Adds a chart anchored from the upper left to the lower right cell; returns its index. */
    public int add(int type, int upperLeftRow, int upperLeftColumn, int lowerRightRow, int lowerRightColumn) {
        m_Charts.add(new Chart(type, upperLeftRow, upperLeftColumn, lowerRightRow, lowerRightColumn));
        return m_Charts.size() - 1;
    }

    public Chart get(int index) {
        return m_Charts.get(index);
    }

    public int getCount() {
        return m_Charts.size();
    }

    public void removeAt(int index) {
        m_Charts.remove(index);
    }

    void write(XSSFSheet sheet) {
        if (!m_Charts.isEmpty()) {
            // Only .xlsx saves call this, so .xls and PDF output carry no charts; the library
            // keeps charts in .xls and draws them in PDF.
            XSSFDrawing drawing = sheet.createDrawingPatriarch();
            m_Charts.forEach(c -> c.write(sheet, drawing));
        }
    }
}
