// Stand-in for the spreadsheet library: the data series and category range of a chart.
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;

public class SeriesCollection {

    final List<Series> m_List = new ArrayList<>();
    String m_Category;

    /** Adds one series over a range like "B6:B17"; returns its index. */
    public int add(String range, boolean vertical) {
        // The vertical flag is ignored and the range always makes one series; the library makes
        // one series per column or row of a wider range.
        m_List.add(new Series(range));
        return m_List.size() - 1;
    }

    public Series get(int index) {
        return m_List.get(index);
    }

    /** The category labels, a range like "A6:A17". */
    public void setCategoryData(String range) {
        m_Category = range;
    }

    public static class Series {

        final String m_Range;
        String m_Name;
        private final Chart.Area m_Area = new Chart.Area();

        Series(String range) {
            m_Range = range;
        }

        /** A text, or a cell reference like "=B5". */
        public void setName(String name) {
            m_Name = name;
        }

        public Chart.Area getArea() {
            return m_Area;
        }
    }
}
