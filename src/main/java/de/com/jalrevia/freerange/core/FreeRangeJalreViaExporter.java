/*
 * Builds a report comparing the energy of each chosen value over two time ranges, saved as an
 * xlsx, xls or PDF file. getExporter accepts only output names with a known spreadsheet or PDF
 * extension. execute first calls initWorkbook, which reuses an existing output file in Modify mode
 * and otherwise loads the bundled template. It then reads both energies per value, groups the
 * values by unit and number format, and sorts each group by the configured option. Finally it
 * writes every group as a table with a bar chart onto the first sheet and saves. All steps share
 * m_Workbook, so printing and saving need initWorkbook to have run first.
 */
package de.com.jalrevia.freerange.core;

import com.aspose.cells.Cell;
import com.aspose.cells.Cells;
import com.aspose.cells.Chart;
import com.aspose.cells.Color;
import com.aspose.cells.DateTime;
import com.aspose.cells.PdfSaveOptions;
import com.aspose.cells.PdfSecurityOptions;
import com.aspose.cells.SeriesCollection;
import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;

import de.com.jalrevia.freerange.core.conf.OptionsConfigurationItemImpl;
import de.janitza.pasw.configurationitems.spi.FileAction;
import de.janitza.pasw.configurationitems.spi.FileExtensionDescription;
import de.janitza.pasw.format.core.format.api.IFloatFormat;
import de.janitza.pasw.format.core.format.api.IFormatContext;
import de.janitza.pasw.format.core.format.api.factory.IFloatFormatFactory;
import de.janitza.pasw.format.core.format.api.specs.IPartFormatSpec;
import de.janitza.pasw.value.core.api.IValue;
import de.janitza.pasw.value.core.format.IValueFormatContextProvider;
import de.janitza.pasw.value.core.format.valuename.IValueNameFormatterFactory;
import de.janitza.pasw.value.core.format.valuename.Style;
import de.janitza.pasw.value.core.historical.api.provider.IHistoricalEnergyProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.FileSystems;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.util.Lookup;

/**
 * Exports values to spreadsheet.
 *
 */
public class FreeRangeJalreViaExporter {

    /**
     * Classpath resource used as the template; its first sheet's row 0 is the header row copied
     * for every extra group.
     */
    private final String EXCEL_TEMPLATE = "/de/com/jalrevia/freerange/FreeRangeJalreVia.xlsx";
    private final IHistoricalEnergyProvider m_EnergyProv;
    private final IValueNameFormatterFactory m_FormatterFac;
    private final IValueFormatContextProvider m_ValueFormat;
    private final String m_Output;
    private final FileAction m_FileAction;

    /**
     * Stays null until initWorkbook sets it; saveWorkbook and the print methods dereference it.
     */
    private Workbook m_Workbook = null;
    
    /**
     * Start and end of each range in the provider's unit: the constructor arguments are
     * milliseconds, multiplied by 1,000,000.
     */
    private final long[] m_Timerange1;
    private final long[] m_Timerange2;
    /**
     * Two-line header text for each range, start and end separated by a line break and a dash.
     */
    private final String m_Range1;
    private final String m_Range2;

    private final OptionsConfigurationItemImpl m_Options;

    public FreeRangeJalreViaExporter(IHistoricalEnergyProvider energyProv,
            IValueFormatContextProvider vFormatCtxPro, IValueNameFormatterFactory vNameFac, String output,
            FileAction fileAction, OptionsConfigurationItemImpl cfgOptions, long t1start, long t1end,
            long t2start, long t2end) {
        this.m_EnergyProv = energyProv;
        this.m_Output = output;
        this.m_FormatterFac = vNameFac;
        this.m_ValueFormat = vFormatCtxPro;
        this.m_FileAction = fileAction;
        this.m_Options = cfgOptions;
        
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

        // SimpleDateFormat reads a Long as epoch milliseconds, so scaling the same argument by
        // 1,000,000 gives nanoseconds, e.g. 1000 ms becomes 1,000,000,000.
        this.m_Timerange1 = new long[]{t1start * 1000000L, t1end * 1000000L};
        this.m_Timerange2 = new long[]{t2start * 1000000L, t2end * 1000000L};

        this.m_Range1 = sdf.format(t1start) + "\r\n- " + sdf.format(t1end);
        this.m_Range2 = sdf.format(t2start) + "\r\n- " + sdf.format(t2end);

    }

    /**
     * Returns a spreadsheet exporter.
     *
     * @param vFormatCtxPro Value format context provider.
     * @param vNameFac Value name formatter factory.
     * @param energyProv Energy amount provider.
     * @param cfgOptions The configuration options.
     * @param fileAction The file action.
     * @param outputFile Full qualified name of output file. File character must
     * be legal.
     * @param t1start Begin of time interval 1
     * @param t1end End of time interval 1
     * @param t2start Begin of time interval 2
     * @param t2end End of time interval 2
     * @return
     */
    public static final FreeRangeJalreViaExporter getExporter(IValueFormatContextProvider vFormatCtxPro,
            IValueNameFormatterFactory vNameFac, IHistoricalEnergyProvider energyProv,
            OptionsConfigurationItemImpl cfgOptions, FileAction fileAction, String outputFile, long t1start, long t1end,
            long t2start, long t2end) {
        // Gathers every accepted extension for xls, xlsx and PDF; the first suffix that matches
        // the output name decides acceptance.
        List<String> excelExt = new ArrayList<>();
        Collections.addAll(excelExt, FileExtensionDescription.createExcel97_2003().getExtensions());
        Collections.addAll(excelExt, FileExtensionDescription.createExcel2007().getExtensions());
        Collections.addAll(excelExt, FileExtensionDescription.createPDF().getExtensions());
        for (String ext : excelExt) {
            if (outputFile.endsWith(ext)) {
                return new FreeRangeJalreViaExporter(energyProv, vFormatCtxPro, vNameFac, outputFile, fileAction,
                        cfgOptions, t1start, t1end, t2start, t2end);
            }
        }
        // Builds the extension named in the error: "report.csv" yields ".csv", while an empty name
        // or one without a dot yields "empty".
        int extStart = outputFile.lastIndexOf(".");
        String ext = "empty";
        if (outputFile.length() > 0 && extStart >= 0 && extStart <= outputFile.length()) {
            ext = outputFile.substring(extStart, outputFile.length());
        }
        throw new RuntimeException(Bundle.Spreadsheet_UnknownFileType(ext));
    }

    /**
     * Initializes the workbook.
     *
     * @throws Exception
     */
    protected void initWorkbook() throws Exception {
        InputStream in = null;
        try {
            // Only in Modify mode with an existing output file is the old workbook opened, so
            // rerunning appends onto previous content instead of the template.
            if (m_FileAction == FileAction.Modify) {
                File appendFile = FileSystems.getDefault().getPath(m_Output).toFile();
                if (appendFile.exists()) {
                    in = new FileInputStream(appendFile);
                }
                // If m_Workbook already exists, the opened stream still counts as non-null, so the
                // template branch is skipped and the current workbook is kept.
                if (in != null && m_Workbook == null) {
                    m_Workbook = new Workbook(in);
                }
            }

            // The file format is set here only for a fresh template workbook; a reopened file
            // keeps the format it was loaded with, which saveWorkbook then checks.
            if (in == null) {
                in = getClass().getResourceAsStream(EXCEL_TEMPLATE);
                m_Workbook = new Workbook(in);
                if (m_Output.endsWith(".xlsx")) {
                    m_Workbook.setFileFormat(6);
                } else if (m_Output.endsWith(".xls")) {
                    m_Workbook.setFileFormat(5);
                } else if (m_Output.endsWith(".pdf")) {
                    m_Workbook.setFileFormat(13);
                }

            }
        } finally {
            // Closes whichever stream was opened, file or template, even when Workbook
            // construction throws.
            if (in != null) {
                in.close();
            }
        }
    }

    public void execute( List<IValue> values) 
            throws Exception {
        initWorkbook();
        
        Map<String, List<SheetDataHolder>> groupedSheets = new HashMap<>();
        for ( IValue val : values ) {
            // Each value gets its own format context, so scale and decimals can differ between
            // values and end up in different groups.
            IFormatContext ctx = m_ValueFormat.forValue(val);
            Util.useKiloOrPresetFixed(ctx);
            String formatStr = Util.getFormatString(ctx);
            // Hiding the number part and showing the postfix makes the sample 123.45 format into
            // the unit text alone, used both in the grouping key and in the column headers.
            ctx.lookup(IPartFormatSpec.class).ifPresent(x -> {
                x.setValuePartVisible(false);
                x.setPostfixPartVisible(true);
            });
            IFloatFormatFactory floatFormatFac = Lookup.getDefault().lookup(IFloatFormatFactory.class);
            IFloatFormat floatFormat = floatFormatFac.forContext(ctx);
            String valueUnit = floatFormat.format(123.45f);

            // Values share a block only if both unit text and decimal pattern match, e.g.
            // "kWh_#,##0.000".
            String key = valueUnit + "_" + formatStr;
            List<SheetDataHolder> list = groupedSheets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groupedSheets.put(key, list);
            }

            SheetDataHolder sdh = new SheetDataHolder();
            sdh.m_DeviceName = Util.lookupDeviceName(val);
            sdh.m_ValueName = m_FormatterFac.forValue(Style.Long).format(val);
            sdh.m_ValueType = m_FormatterFac.forType(Style.Long).format(val);
            // Device name, value name and type are concatenated into a single string used as the
            // alphabetical sort key and as the tie-breaker in every comparator.
            sdh.m_DeviceSort = sdh.m_DeviceName.concat(sdh.m_ValueName.concat(sdh.m_ValueType));
            sdh.m_CellStyle = new com.aspose.cells.Style();
            sdh.m_CellStyle.setCustom(formatStr);
            sdh.m_CellStyle.setHorizontalAlignment(8);
            sdh.m_ValueUnit = valueUnit;
            sdh.m_FloatFormat = floatFormat;

            float energy1 = m_EnergyProv.getEnergy(val, m_Timerange1[0], m_Timerange1[1]);
            float energy2 = m_EnergyProv.getEnergy(val, m_Timerange2[0], m_Timerange2[1]);

            // A missing energy is stored as 0 with a flag; printing shows "-" for it, but sorting
            // by range treats it as 0.
            if (Float.isNaN(energy1)) {
                sdh.m_NaNValue1 = true;
                sdh.m_Value1 = 0;
            } else {
                sdh.m_NaNValue1 = false;
                sdh.m_Value1 = energy1;
            }
            if (Float.isNaN(energy2)) {
                sdh.m_NaNValue2 = true;
                sdh.m_Value2 = 0;
            } else {
                sdh.m_NaNValue2 = false;
                sdh.m_Value2 = energy2;
            }
            // The relative change is left as NaN when either range is missing or the first is not
            // positive, avoiding division by zero; e.g. 200 then 250 gives (250-200)/200 = 0.25.
            if (sdh.m_NaNValue1 || sdh.m_NaNValue2 || sdh.m_Value1 <= 0) {
                sdh.m_Difference = Float.NaN;
            } else {
                sdh.m_Difference = (sdh.m_Value2 - sdh.m_Value1) / sdh.m_Value1;
            }
            list.add(sdh);
        }

        // each unit group is printed as its own block, so each one is sorted
        for (List<SheetDataHolder> group : groupedSheets.values()) {
            sortPositions(group);
        }
        printIndexSheet(groupedSheets);
        saveWorkbook();
    }

    private void sortPositions(List<SheetDataHolder> list) {
        // Option 0 sorts by device alphabetically, 1 and 2 by the energy of range one or two, 3 by
        // relative change; any other value falls back to device order.
        switch (m_Options.getSorting().getValue()){
            case 0 -> {
                Collections.sort(list, new ComparatorByDevice());
        }
            case 1 -> {
                Collections.sort(list, new ComparatorByTimerange1());
        }
            case 2 -> {
                Collections.sort(list, new ComparatorByTimerange2());
        }
            case 3 -> {
                Collections.sort(list, new ComparatorByDifference());
            }
            default -> {
                Collections.sort(list, new ComparatorByDevice());
            }
        }
    }
    
    class ComparatorByDevice implements Comparator<SheetDataHolder> {
        @Override
        public int compare(SheetDataHolder left, SheetDataHolder right) {
            return left.m_DeviceSort.compareTo(right.m_DeviceSort);
        }
    }
    
    /**
     * Orders by first-range energy, largest first, and by the device key when equal.
     */
    class ComparatorByTimerange1 implements Comparator<SheetDataHolder> {
        @Override
        public int compare(SheetDataHolder left, SheetDataHolder right) {
            if(left.m_Value1 < right.m_Value1){
                return 1;
            }
            if(left.m_Value1 > right.m_Value1){
                return -1;
            }
            return left.m_DeviceSort.compareTo(right.m_DeviceSort);
        }
    }
    
    /**
     * Same as the range-one comparator, but on the second range.
     */
    class ComparatorByTimerange2 implements Comparator<SheetDataHolder> {
        @Override
        public int compare(SheetDataHolder left, SheetDataHolder right) {
            if(left.m_Value2 < right.m_Value2){
                return 1;
            }
            if(left.m_Value2 > right.m_Value2){
                return -1;
            }
            return left.m_DeviceSort.compareTo(right.m_DeviceSort);
        }
    }
    
    /**
     * NaN changes go to the end; when both are NaN they are ordered by m_DeviceSort.
     */
    class ComparatorByDifference implements Comparator<SheetDataHolder> {
        @Override
        public int compare(SheetDataHolder left, SheetDataHolder right) {
            if(Float.isNaN(left.m_Difference) && !Float.isNaN(right.m_Difference)){
                return 1;
            }
            if(Float.isNaN(right.m_Difference) && !Float.isNaN(left.m_Difference)){
                return -1;
            }
            // Reached only when both differences are numbers or both are NaN; for two NaNs both
            // tests are false, leaving the device key.
            if(left.m_Difference < right.m_Difference){
                return 1;
            }
            if(left.m_Difference > right.m_Difference){
                return -1;
            }
            return left.m_DeviceSort.compareTo(right.m_DeviceSort);
        }
    }
    
    /**
     * Stores the workbook.
     *
     * @throws Exception
     */
    public void saveWorkbook() throws Exception {
        // Formulas are evaluated and rows and columns auto-fitted before writing, so cell sizes
        // match the newly written text.
        m_Workbook.calculateFormula();

        for (Worksheet sheet : m_Workbook.getWorksheets()) {
            sheet.setActiveCell("A1");
            sheet.autoFitRows();
            sheet.autoFitColumns();
        }

        m_Workbook.getWorksheets().setActiveSheetIndex(0);
                
        // The stream is opened first, which creates or truncates the output file for every format.
        try (FileOutputStream out = new FileOutputStream(m_Output)) {
            if (m_Workbook.getFileFormat() == 6) {
                m_Workbook.save(out, 6);
            } else if (m_Workbook.getFileFormat() == 5) {
                m_Workbook.save(out, 5);
            }
            // PDF output is written by file name with security options that permit printing,
            // including full quality, but not form filling.
            if (m_Workbook.getFileFormat() == 13) {
                PdfSecurityOptions pdfSecurityOptions = new PdfSecurityOptions();
                pdfSecurityOptions.setPrintPermission(true);
                pdfSecurityOptions.setFillFormsPermission(false);
                pdfSecurityOptions.setFullQualityPrintPermission(true);
                PdfSaveOptions pdfSaveOptions = new PdfSaveOptions();
                pdfSaveOptions.setCreatedTime(DateTime.getNow());
                pdfSaveOptions.setSecurityOptions(pdfSecurityOptions);
                m_Workbook.save(m_Output, pdfSaveOptions);
            }
        }
    }

    /**
     * Writes all groups onto the first worksheet, one block below another.
     */
    private void printIndexSheet(Map<String, List<SheetDataHolder>> groupedSheets) throws Exception {
        List<SheetDataHolder> mainGroup = null;
        String mainGroupKey = null;
        int mainGroupCount = 0;
        // The largest group is printed first, directly under the template header; among equal
        // sizes the first in HashMap iteration order wins.
        for ( String key : groupedSheets.keySet() ) {
            int size = groupedSheets.get(key).size();
            if ( size > mainGroupCount ) {
                mainGroup = groupedSheets.get(key);
                mainGroupKey = key;
                mainGroupCount = size;
            }
        }

        Worksheet index = m_Workbook.getWorksheets().get(0);
        // Clears every row below the header and every chart, so a reopened file in Modify mode is
        // rebuilt rather than appended to.
        while ( index.getCells().getRows().getCount() > 1 ) {
            index.getCells().getRows().removeAt(1);
        }
        while ( index.getCharts().getCount() > 0 ) {
            index.getCharts().removeAt(0);
        }

        // An empty value list leaves mainGroup null: the index keeps only its header row.
        if (mainGroup == null) {
            return;
        }
        int count = printIndexGroup(mainGroup, index, false, 0);

        for ( String key : groupedSheets.keySet() ) {
            if ( ! key.equals(mainGroupKey) ) {
                // count holds the last data row of the previous block; adding 2 leaves one empty
                // row before the next copied header.
                count += 2;
                count = printIndexGroup(groupedSheets.get(key), index, true, count);
            }
        }

    }

    /**
     * Writes one group starting at headerRow and returns the index of its last data row.
     */
    private int printIndexGroup(List<SheetDataHolder> group, Worksheet sheet, boolean printHeader, int headerRow) throws Exception {
        // Only non-first groups need a copy of the template's header row; the main group reuses
        // row 0 as it is.
        if (printHeader) {
            Cells cells = sheet.getCells();
            cells.copyRow(cells, 0, headerRow);
        }

        Cells cells = sheet.getCells();
        SheetDataHolder s = group.get(0);
        cells.get(headerRow, 1).setValue(Bundle.Spreadsheet_TitleTimerange(s.m_ValueUnit, m_Range1));
        cells.get(headerRow, 2).setValue(Bundle.Spreadsheet_TitleTimerange(s.m_ValueUnit, m_Range2));
        cells.get(headerRow, 3).setValue(Bundle.Spreadsheet_TitleDiff());

        com.aspose.cells.Style percentageFormat = new com.aspose.cells.Style();
        percentageFormat.setCustom("0%");
        percentageFormat.setHorizontalAlignment(8);

        int row = headerRow;
        int col = 0;
        Cell cell;
        com.aspose.cells.Style style = null;
        for ( SheetDataHolder sdh : group ) {
            row += 1;
            // col counts data rows, so shading alternates per row: the first row uses the lighter
            // gray, the second the darker.
            col += 1;

            // Adds a row when the sheet has fewer rows than the target index, so blocks past the
            // template's end still get rows.
            if (sheet.getCells().getRows().getCount() < row) {
                cells.insertRow(row);
            }

            style = new com.aspose.cells.Style();
            style.setPattern(1);
            style.getFont().setColor(Color.getBlack());
            style.getFont().setName("Arial");
            style.getFont().setSize(10);
            style.setForegroundColor(col % 2 == 1 ? Color.fromArgb(217, 217, 217) : Color.fromArgb(183, 183, 183));
            style.setTextWrapped(true);
            cell = cells.get(row, 0);
            cell.setStyle(style);
            cell.setValue(String.format("%s:\n%s %s", sdh.m_DeviceName, sdh.m_ValueName, sdh.m_ValueType));

            cell = cells.get(row, 1);
            cell.setStyle(style);
            // The row's fill and font are applied first, then the value's number format is merged
            // over them.
            cell.setStyle(sdh.m_CellStyle, true);
            
            if(!sdh.m_NaNValue1){
                cell.setValue(sdh.m_FloatFormat.scaleValue(sdh.m_Value1));
            }else{
                cell.setValue("-");
            }

            cell = cells.get(row, 2);
            cell.setStyle(style);
            cell.setStyle(sdh.m_CellStyle, true);
            
            if(!sdh.m_NaNValue2){
                cell.setValue(sdh.m_FloatFormat.scaleValue(sdh.m_Value2));
            }else{
                cell.setValue("-");
            }

            cell = cells.get(row, 3);
            cell.setStyle(style);
            cell.setStyle(percentageFormat, true);
            // Repeats the same test that produced NaN in execute, so the percentage column shows
            // "-" exactly where m_Difference is NaN.
            if (sdh.m_NaNValue1 || sdh.m_NaNValue2 || sdh.m_Value1 <= 0) {
                cell.setValue("-");
            } else {
                cell.setValue(sdh.m_Difference);
            }
        }

        // The chart is placed next to the table, from the header row down to one row past the last
        // data row.
        int chartIndex = sheet.getCharts().add(6, headerRow, 5, row + 1, 17);

        Chart chart = sheet.getCharts().get(chartIndex);
        chart.getCategoryAxis().setPlotOrderReversed(true);
        chart.getCategoryAxis().setCategoryType(1);
        chart.getCategoryAxis().setTickLabelSpacing(1);
        chart.getCategoryAxis().getTickLabels().setRotationAngle(0);
        chart.getCategoryAxis().setTickLabelPosition(2);
        chart.getCategoryAxis().getTickLabels().getFont().setSize(6);
        chart.getPlotArea().getArea().setForegroundColor(Color.getWhite());

        SeriesCollection series = chart.getNSeries();
        // Aspose cell indices are zero-based but A1 references are one-based, hence the +1 and +2:
        // with headerRow 0 and three values, row is 3 and the series reads B2:B4 named by B1.
        series.add("B" + (headerRow + 2) + ":B" + (row + 1), true);
        series.get(0).setName("=B" + (headerRow + 1));
        series.get(0).getArea().setForegroundColor(Color.fromArgb(180, 0, 0));
        series.add("C" + (headerRow + 2) + ":C" + (row + 1), true);
        series.get(1).setName("=C" + (headerRow + 1));
        series.get(1).getArea().setForegroundColor(Color.fromArgb(39, 106, 137));
        
        // Category labels come from the device and value text in column A over the same rows as
        // the series.
        series.setCategoryData("A" + (headerRow + 2) + ":A" + (row + 1));

        chart.calculate();

        return row;

    }

    /**
     * One row of the report: display texts, sort key, both energies with missing flags, the
     * relative change and the formats used to print them.
     */
    private class SheetDataHolder {
        private com.aspose.cells.Style m_CellStyle;
        private String m_ValueUnit;
        private String m_DeviceName;
        private String m_ValueName;
        private String m_ValueType;
        private String m_DeviceSort;
        private float m_Value1;
        private float m_Value2;
        private boolean m_NaNValue1;
        private boolean m_NaNValue2;
        /**
         * NaN when no change can be computed; otherwise a fraction that the "0%" style shows as a
         * percentage.
         */
        private float m_Difference;
        private IFloatFormat m_FloatFormat;
    }

}
