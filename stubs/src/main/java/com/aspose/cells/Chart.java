// Stand-in for the spreadsheet library: a chart's settings, written into an .xlsx as a POI (XDDF)
// bar chart with horizontal bars; the category axis type, tick spacing, label position and
// rotation are only kept.
package com.aspose.cells;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xddf.usermodel.XDDFColor;
import org.apache.poi.xddf.usermodel.XDDFShapeProperties;
import org.apache.poi.xddf.usermodel.XDDFSolidFillProperties;
import org.apache.poi.xddf.usermodel.chart.AxisCrosses;
import org.apache.poi.xddf.usermodel.chart.AxisOrientation;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.LegendPosition;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFCategoryAxis;
import org.apache.poi.xddf.usermodel.chart.XDDFCategoryDataSource;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xddf.usermodel.chart.XDDFValueAxis;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public class Chart {

    final int m_Type;
    private final int m_Row1;
    private final int m_Col1;
    private final int m_Row2;
    private final int m_Col2;
    private final Axis m_CategoryAxis = new Axis();
    private final PlotArea m_PlotArea = new PlotArea();
    private final SeriesCollection m_Series = new SeriesCollection();

    Chart(int type, int row1, int col1, int row2, int col2) {
        m_Type = type;
        m_Row1 = row1;
        m_Col1 = col1;
        m_Row2 = row2;
        m_Col2 = col2;
    }

    public Axis getCategoryAxis() {
        return m_CategoryAxis;
    }

    public PlotArea getPlotArea() {
        return m_PlotArea;
    }

    public SeriesCollection getNSeries() {
        return m_Series;
    }

    /** Nothing to do: the chart is built when the .xlsx is saved. */
    public void calculate() {
    }

    void write(XSSFSheet sheet, XSSFDrawing drawing) {
        XSSFChart ch = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, m_Col1, m_Row1, m_Col2, m_Row2));
        ch.getOrAddLegend().setPosition(LegendPosition.BOTTOM);
        XDDFCategoryAxis cat = ch.createCategoryAxis(AxisPosition.LEFT);
        XDDFValueAxis val = ch.createValueAxis(AxisPosition.BOTTOM);
        cat.setOrientation(m_CategoryAxis.m_Reversed ? AxisOrientation.MAX_MIN : AxisOrientation.MIN_MAX);
        val.setCrosses(m_CategoryAxis.m_Reversed ? AxisCrosses.MAX : AxisCrosses.AUTO_ZERO);
        if (m_CategoryAxis.m_Labels.m_Font.m_Size != null) {
            cat.getOrAddTextProperties().setFontSize(m_CategoryAxis.m_Labels.m_Font.m_Size.doubleValue());
        }
        // Every chart is written as a bar chart, and the type kept in m_Type is never read;
        // Aspose.Cells draws the chart type it was added with.
        XDDFBarChartData data = (XDDFBarChartData) ch.createData(ChartTypes.BAR, cat, val);
        data.setBarDirection(BarDirection.BAR);
        data.setVaryColors(false);
        XDDFCategoryDataSource cats = XDDFDataSourcesFactory.fromStringCellRange(sheet, CellRangeAddress.valueOf(m_Series.m_Category));
        for (SeriesCollection.Series s : m_Series.m_List) {
            XDDFChartData.Series ser = data.addSeries(cats, XDDFDataSourcesFactory.fromNumericCellRange(sheet, CellRangeAddress.valueOf(s.m_Range)));
            if (s.m_Name != null && s.m_Name.startsWith("=")) {
                CellReference r = new CellReference(s.m_Name.substring(1));
                org.apache.poi.ss.usermodel.Row row = sheet.getRow(r.getRow());
                ser.setTitle(Poi.text(row == null ? null : row.getCell(r.getCol())), new CellReference(sheet.getSheetName(), r.getRow(), r.getCol(), true, true));
            } else if (s.m_Name != null) {
                ser.setTitle(s.m_Name, null);
            }
            if (s.getArea().m_Fore != null) {
                ser.setFillProperties(fill(s.getArea().m_Fore));
            }
        }
        ch.plot(data);
        if (m_PlotArea.m_Area.m_Fore != null) {
            XDDFShapeProperties p = new XDDFShapeProperties();
            p.setFillProperties(fill(m_PlotArea.m_Area.m_Fore));
            ch.getCTChart().getPlotArea().setSpPr(p.getXmlObject());
        }
    }

    private static XDDFSolidFillProperties fill(Color c) {
        return new XDDFSolidFillProperties(XDDFColor.from(Poi.bytes(c.rgb())));
    }

    public static class Axis {

        boolean m_Reversed;
        final TickLabels m_Labels = new TickLabels();

        public void setPlotOrderReversed(boolean reversed) {
            m_Reversed = reversed;
        }

        public void setCategoryType(int type) {
            // not carried into the written chart
        }

        public void setTickLabelSpacing(int spacing) {
            // not carried into the written chart
        }

        public void setTickLabelPosition(int position) {
            // not carried into the written chart
        }

        public TickLabels getTickLabels() {
            return m_Labels;
        }
    }

    public static class TickLabels {

        final Font m_Font = new Font();

        public void setRotationAngle(int angle) {
            // not carried into the written chart
        }

        public Font getFont() {
            return m_Font;
        }
    }

    public static class PlotArea {

        final Area m_Area = new Area();

        public Area getArea() {
            return m_Area;
        }
    }

    public static class Area {

        Color m_Fore;

        public void setForegroundColor(Color color) {
            m_Fore = color;
        }
    }
}
