package de.com.jalrevia.core;

import com.aspose.cells.Cell;
import com.aspose.cells.Cells;
import com.aspose.cells.Chart;
import com.aspose.cells.Color;
import com.aspose.cells.DateTime;
import com.aspose.cells.PdfSaveOptions;
import com.aspose.cells.PdfSecurityOptions;
import com.aspose.cells.SeriesCollection;
import com.aspose.cells.Style;
import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;

import de.com.jalrevia.core.conf.OptionsConfigurationItemImpl;
import de.janitza.pasw.configurationitems.spi.FileAction;
import de.janitza.pasw.configurationitems.spi.FileExtensionDescription;
import de.janitza.pasw.format.core.format.api.IFloatFormat;
import de.janitza.pasw.format.core.format.api.IFormatContext;
import de.janitza.pasw.format.core.format.api.factory.IFloatFormatFactory;
import de.janitza.pasw.format.core.format.api.specs.IPartFormatSpec;
import de.janitza.pasw.value.core.api.IValue;
import de.janitza.pasw.value.core.format.IValueFormatContextProvider;
import de.janitza.pasw.value.core.format.valuename.IValueNameFormatterFactory;
import de.janitza.pasw.value.core.historical.api.provider.IHistoricalEnergyProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.FileSystems;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;

public class YearlyJalreViaExporter {

    /**
     * Path to the Template Excel sheet.
     */
    private static final String                     EXCEL_TEMPLATE               = "/de/com/jalrevia/YearlyJalreVia.xlsx";

    /**
     * The Sub Sheet name of the device sheet.
     */
    private static final String                     TEMPLATE_DEVICE_SHEET        = "Template";

    /**
     * The provider to query the energy data.
     */
    private final IHistoricalEnergyProvider         m_EnergyProv;

    /**
     * The Output file name.
     */
    private final String                            m_Output;

    /**
     * The name factory.
     */
    private final IValueNameFormatterFactory        m_FormatterFac;

    /**
     * The value format context provider.
     */
    private final IValueFormatContextProvider       m_ValueFormat;

    /**
     * Behaviour of the exporter, e.g. Modify.
     */
    private final FileAction                        m_FileAction;

    /**
     * The options.
     */
    private final OptionsConfigurationItemImpl      m_Options;

    // instance fields

    /**
     * The output workbook.
     */
    private Workbook                                m_Workbook                   = null;

    /**
     * The template workbook.
     */
    private Workbook                                m_Template                   = null;

    /**
     * The current year date.
     */
    private Integer                                 m_CurrYear                   = null;

    /**
     * The date of previous year.
     */
    private Integer                                 m_LastYear                   = null;

    public YearlyJalreViaExporter(IHistoricalEnergyProvider energyProv, String output, IValueFormatContextProvider vFormatCtxPro,
        IValueNameFormatterFactory vNameFac, OptionsConfigurationItemImpl cfgOptions, FileAction fileAction) {
        m_EnergyProv = energyProv;
        m_Output = output;
        m_FormatterFac = vNameFac;
        m_ValueFormat = vFormatCtxPro;
        m_FileAction = fileAction;
        m_Options = cfgOptions;
    }

    /**
     * Create a new exporter instance which matches the requested file extension.
     * 
     * @param vFormatCtxPro
     *            the value format context provider
     * @param vNameFac
     *            factory for generating names of values
     * @param energyProv
     *            provider for energy data
     * @param cfgOptions
     *            the options
     * @param fileAction
     *            the file action
     * @param outputFile
     *            path of the output file where the energy report should be written to
     * @return a new YearlyJalreViaExporter to generate an energy report
     * @throws NullPointerException
     *             if outputFile is null
     * @throws RuntimeException
     *             if outputFile has an unsupported file extension
     */
    public static final YearlyJalreViaExporter getExporter(IValueFormatContextProvider vFormatCtxPro,
        IValueNameFormatterFactory vNameFac, IHistoricalEnergyProvider energyProv, OptionsConfigurationItemImpl cfgOptions, FileAction fileAction, String outputFile) {
        List<String> excelExt = new ArrayList<>();
        Collections.addAll(excelExt, FileExtensionDescription.createExcel97_2003().getExtensions());
        Collections.addAll(excelExt, FileExtensionDescription.createExcel2007().getExtensions());
        Collections.addAll(excelExt, FileExtensionDescription.createPDF().getExtensions());
        // The extension match is a plain suffix test and is case-sensitive.
        for (String ext : excelExt) {
            if (outputFile.endsWith(ext)) {
                return new YearlyJalreViaExporter(energyProv, outputFile, vFormatCtxPro, vNameFac, cfgOptions, fileAction);
            }
        }
        int extStart = outputFile.lastIndexOf(".");
        String ext = "empty";
        // If there is no dot, the error message reports "empty" rather than a substring.
        if (outputFile.length() > 0 && extStart >= 0 && extStart <= outputFile.length()) {
            ext = outputFile.substring(extStart, outputFile.length());
        }
        throw new RuntimeException(Bundle.Spreadsheet_UnknownFileType(ext));
    }

    protected String formatDeviceValue(IValue val) {
        return m_FormatterFac.forValueTypeDefault().format(val);
    }

    /**
     * Generate start and end timestamp for the specified month in nanoseconds since January 1, 1970.
     * 
     * @param month
     *            the month as 0-based numeric index ({@link Calendar#JANUARY} to {@link Calendar#DECEMBER})
     * @param lastYear
     *            if true return the time range for last year, otherwise for this year
     * @return long[2] array where the first element is the start time and the second element is the end time, both in nanoseconds since January 1, 1970
     */
    protected long[] generateTimerange(int month, boolean lastYear) {
        Calendar cal = new GregorianCalendar();
        // Set to midnight.
        cal.set(Calendar.HOUR_OF_DAY, 0);

        // create start timestamp
        int year = cal.get(Calendar.YEAR);
        if (lastYear)
            year--;
        // Only the year, month and first day are taken from the arguments; the calendar's current
        // day is overwritten, so months shorter than today's date still resolve correctly.
        cal.set(year, month, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date dateStart = cal.getTime();
        // Milliseconds are multiplied by 1000*1000 to get nanoseconds, the unit the energy
        // provider expects; for example 1000 ms becomes 1,000,000,000 ns.
        long startNS = dateStart.getTime() * 1000 * 1000;

        // create end timestamp
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        // getActualMaximum is evaluated after YEAR and MONTH are set, so February yields 28 or 29
        // depending on the year being built.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        // HOUR is the 12-hour field, so 23 is applied modulo 12 relative to AM/PM; together with
        // the minute, second and millisecond set below this yields the end of the last day of the
        // month.
        cal.set(Calendar.HOUR, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        Date dateEnd = cal.getTime();
        long endNS = dateEnd.getTime() * 1000 * 1000;

        return new long[] {startNS, endNS};
    }

    /**
     * Create Output and template workbook based from the template resource.
     * 
     * @throws Exception
     */
    protected void initWorkbook() throws Exception {
        // Initialization runs only once per exporter; later calls reuse the already loaded
        // workbooks.
        if (m_Workbook != null) {
            return;
        }
        InputStream in = null;
        try {
            // In Modify mode the existing output file is opened; if it does not exist the template
            // is used as a new workbook.
            if (m_FileAction == FileAction.Modify) {
                File appendFile = FileSystems.getDefault().getPath(m_Output).toFile();
                if (appendFile.exists()) {
                    in = new FileInputStream(appendFile);
                }
                if (in != null && m_Workbook == null) {
                    m_Workbook = new Workbook(in);
                }
            }
            if (in == null) {
                in = getClass().getResourceAsStream(EXCEL_TEMPLATE);
                m_Workbook = new Workbook(in);
                if (m_Output.endsWith(".xlsx")) {
                    // The file format is set only for a new workbook; in Modify mode the loaded
                    // file keeps its own format, which saveWorkbook uses to decide on PDF output.
                    m_Workbook.setFileFormat(6);
                }
                else if (m_Output.endsWith(".xls")) {
                    m_Workbook.setFileFormat(5);
                }
                else if (m_Output.endsWith(".pdf")) {
                    m_Workbook.setFileFormat(13);
                }
            }
            // Load the template workbook
            if (in != null) {
                // The stream used for the output workbook is closed before the same variable is
                // reused for the template; the finally block closes only the second stream.
                in.close();
            }
            in = getClass().getResourceAsStream(EXCEL_TEMPLATE);
            m_Template = new Workbook(in);
            // The template sheet is hidden in the template copy; new sheets copied from it are
            // shown explicitly in createSheet.
            m_Template.getWorksheets().get(TEMPLATE_DEVICE_SHEET).setVisible(false);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Translate all visible strings in the template.
     * 
     * @param sheet
     *            the worksheet
     * @param valueUnit
     *            the value unit
     */
    protected void translateSheet(Worksheet sheet, String valueUnit) {
        Cells cells = sheet.getCells();
        // Set translated names
        cells.get("A1").setValue(Bundle.Spreadsheet_Headline());
        cells.get("A3").setValue(Bundle.Spreadsheet_Device());
        cells.get("A4").setValue(Bundle.Spreadsheet_Value());
        cells.get("A5").setValue(Bundle.Spreadsheet_Month());
        cells.get("A18").setValue(Bundle.Spreadsheet_Sum());
        // with Units
        cells.get("B5").setValue(Bundle.Spreadsheet_TitleLastYear(valueUnit, m_LastYear.toString()));
        cells.get("C5").setValue(Bundle.Spreadsheet_TitleThisYear(valueUnit, m_CurrYear.toString()));
        cells.get("D5").setValue(Bundle.Spreadsheet_TitleDiff());
    }

    public void execute(List<IValue> values) throws Exception {
        // Prepare workbook and template
        initWorkbook();

        Calendar cal = new GregorianCalendar();
        m_CurrYear = cal.get(Calendar.YEAR);
        m_LastYear = m_CurrYear - 1;
        
        // To store all single data sheets per group. The group key consists of valueUnit and format.
        Map<String, List<SheetDataHolder>> groupedSheets = new HashMap<>();
        
        // Create for each IValue a single data sheet. The data sheets are grouped.
        createWorkSheetsForIValues(values, groupedSheets);

        // Remove the date sheets which where not in the values to export
        deleteObsoleteWorksheets(groupedSheets);
        
        // Prepare and move the first sheet (index)
        int sheetIndex = prepareSort();
        
        // Now generate the index sheet
        printIndexSheet(groupedSheets, sheetIndex);

        // Set the active row back to first row and column to first column.
        for (Worksheet sheet : m_Workbook.getWorksheets()) {
            sheet.setActiveCell("A1");
            sheet.autoFitRows();
            sheet.autoFitColumns();
        }

        saveWorkbook();
    }
    
    private void createWorkSheetsForIValues(List<IValue> values,
                                            Map<String, List<SheetDataHolder>> groupedSheets) 
            throws Exception {
        for (IValue val : values) {
            Logger.getLogger(YearlyJalreViaExporter.class.getName())
                    .log(Level.FINE, "IValue: {0}", new Object[]{val});

            // Get format
            IFormatContext ctx = m_ValueFormat.forValue(val);

            // For excel, always use kilo or presetfixed-format
            Util.useKiloOrPresetFixed(ctx);
            String formatStr = Util.getFormatString(ctx);
            ctx.lookup(IPartFormatSpec.class).ifPresent(x -> {
                // Show only the unit part
                x.setValuePartVisible(false);
                x.setPostfixPartVisible(true);
            });

            // Get Unit as String
            IFloatFormatFactory floatFormatFac = Lookup.getDefault().lookup(IFloatFormatFactory.class);
            IFloatFormat floatFormat = floatFormatFac.forContext(ctx);
            String valueUnit = floatFormat.format(123.45f);

            // Fill sheet data holder
            SheetDataHolder sdh = new SheetDataHolder();
            sdh.m_CellStyle = new Style();
            sdh.m_CellStyle.setCustom(formatStr);
            sdh.m_CellStyle.setHorizontalAlignment(8);
            sdh.m_ValueUnit = valueUnit;
            sdh.m_DeviceValue = formatDeviceValue(val);
            sdh.m_FloatFormat = floatFormat;
            sdh.m_FormatStr = formatStr;
            
            // add sheet to group
            String key = valueUnit + '_' + formatStr;
            List<SheetDataHolder> list = groupedSheets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groupedSheets.put(key, list);
            }
            list.add(sdh);
            
            // finally print out a single data sheet
            printSheet(val, sdh);
            // The group is re-sorted after each sheet is printed because the year sums and
            // difference used by the comparators are filled only inside printSheet.
            sortPositions(list);
        }
    }
    
    public void sortPositions(List<SheetDataHolder> aList) {
        // Sorting value 0 and any unknown value fall back to ordering by device sheet name.
        switch (m_Options.getSorting().getValue()) {
            case 0: // Device Name
            default:
                Collections.sort(aList, new ComparatorByDevice());
                break;
            case 1: // Last Year
                Collections.sort(aList, new ComparatorByPreviousYear());
                break;
            case 2: // Current Year
                Collections.sort(aList, new ComparatorByCurrentYear());
                break;
            case 3: // Difference
                Collections.sort(aList, new ComparatorByDifference());
        }
    }

    /**
     * Sort order by device name. Default option.
     */
    class ComparatorByDevice implements Comparator<SheetDataHolder> {

        @Override
        public int compare(SheetDataHolder first, SheetDataHolder second) {
            return first.m_SheetName.compareTo(second.m_SheetName);
        }

    }

    class ComparatorByPreviousYear implements Comparator<SheetDataHolder> {

        @Override
        public int compare(SheetDataHolder first, SheetDataHolder second) {
            // First decide by previous year value, descending.
            if (first.m_PreviousYear < second.m_PreviousYear) {
                // Returning 1 when first is smaller gives descending order by previous-year sum,
                // with ties broken by sheet name.
                return 1;
            }
            else if (first.m_PreviousYear > second.m_PreviousYear) {
                return -1;
            }
            // else sort by sheet name
            return first.m_SheetName.compareTo(second.m_SheetName);
        }
    }

    class ComparatorByCurrentYear implements Comparator<SheetDataHolder> {

        @Override
        public int compare(SheetDataHolder first, SheetDataHolder second) {
            // First decide by current year value, descending.
            if (first.m_CurrentYear < second.m_CurrentYear) {
                // Returning 1 when first is smaller gives descending order by current-year sum,
                // with ties broken by sheet name.
                return 1;
            }
            else if (first.m_CurrentYear > second.m_CurrentYear) {
                return -1;
            }
            // else sort by sheet name
            return first.m_SheetName.compareTo(second.m_SheetName);
        }
    }

    class ComparatorByDifference implements Comparator<SheetDataHolder> {

        @Override
        public int compare(SheetDataHolder first, SheetDataHolder second) {
            // First decide by difference, descending by its numeric value.
            int result = Float.compare(change(second), change(first));
            if (result == 0) {
                // else sort by sheet name
                return first.m_SheetName.compareTo(second.m_SheetName);
            }
            else if (first.m_Difference.equals("-")) {
                result = 1;
            }
            else if (second.m_Difference.equals("-")) {
                result = -1;
            }
            return result;
        }

        /** The relative change that m_Difference shows; NaN for "-". */
        private float change(SheetDataHolder sdh) {
            return sdh.m_Difference.equals("-") ? Float.NaN : (sdh.m_CurrentYear - sdh.m_PreviousYear) / sdh.m_PreviousYear;
        }
    }

    private int prepareSort() {
        // Keep index for sorting single data sheets
        Worksheet index = m_Workbook.getWorksheets().get("Index");
        // Move the index sheet to begin of the workbook.
        index.moveTo(0);
        
        // Value sheets are packed directly after the Index sheet at position 0; the returned value
        // is the first of their positions, where the sorted sheets are moved to.
        int sheetIndex = 1;
        // Skip sheet at index 0 
        for (int i=1; i < m_Workbook.getWorksheets().getCount(); i++) {
            Worksheet sheet = m_Workbook.getWorksheets().get(i);
            Cells cells = sheet.getCells();

            // Test if this is a single value sheet
            if (!cells.get("A1").getStringValue().equals(Bundle.Spreadsheet_Headline())) {
                // not a single value sheet
                continue;
            }
            sheet.moveTo(sheetIndex++);
        }
        return 1;
    }
    
    /**
     * In Modify mode single sheet may be exists which are not needed in the new workbook.
     * @param groupedSheets the new created sheet model, a set of sheet groups
     */
    private void deleteObsoleteWorksheets(Map<String, List<SheetDataHolder>> groupedSheets) {
        boolean keepWorksheet = true;

        int remainingSheets = m_Workbook.getWorksheets().getCount();
        int currentSheetIndex = 0;
        // The index advances only when a sheet is kept, because removeAt shifts the following
        // sheets down; remainingSheets counts every sheet inspected exactly once.
        while (remainingSheets > 0) {
            Worksheet sheet = m_Workbook.getWorksheets().get(currentSheetIndex);
            Cells cells = sheet.getCells();

            // Test if this is a single value sheet
            if (!cells.get("A1").getStringValue().equals(Bundle.Spreadsheet_Headline())) {
                // not a single value sheet
                currentSheetIndex++;
                remainingSheets--;
                continue;
            }

            // A value sheet survives only if a holder in the same unit_format group has the same
            // full device name and device value text.
            keepWorksheet = false;
            String valueUnit = cells.get("B2").getStringValue();
            String formatStr = cells.get("C2").getStringValue();
            String devName   = cells.get("B3").getStringValue();
            String devValue  = cells.get("B4").getStringValue();

            String key = valueUnit + '_' + formatStr;
            List<SheetDataHolder> list = groupedSheets.get(key);
            if (list != null) {
                for (SheetDataHolder sdh : list) {
                    if(sdh.m_DeviceName.equals(devName) && sdh.m_DeviceValue.equals(devValue)) {
                        keepWorksheet = true;
                        break;
                    }
                }
            }
            
            if (!keepWorksheet) {
                m_Workbook.getWorksheets().removeAt(sheet.getIndex());
                Logger.getLogger(YearlyJalreViaExporter.class.getName())
                        .log(Level.FINE, "Removed Sheet \"{0}\" for device {1}, value {2}", new Object[]{sheet.getName(), devName, devValue});
            }
            else {
                currentSheetIndex++;
            }
            remainingSheets--;
        }
        
    }

    private void printSheet(IValue val, SheetDataHolder sdh) throws Exception {
        Worksheet sheet = createSheet(val, sdh);

        // Translate Names
        translateSheet(sheet, sdh.m_ValueUnit);

        // Print device information
        Cells cells = sheet.getCells();
        // B2 and C2 store the unit and format string so that a later Modify run can rebuild the
        // group key for this sheet.
        cells.get("B2").setValue(sdh.m_ValueUnit);
        cells.get("C2").setValue(sdh.m_FormatStr);
        cells.get("B3").setValue(sdh.m_DeviceName);
        cells.get("B4").setValue(sdh.m_DeviceValue);

        cells.get("B5").setValue(Bundle.Spreadsheet_TitleLastYear(sdh.m_ValueUnit, m_LastYear.toString()));
        cells.get("C5").setValue(Bundle.Spreadsheet_TitleThisYear(sdh.m_ValueUnit, m_CurrYear.toString()));

        // Fill values
        Cell cell = null;
        int rowDataStart = 5;

        //Print values
        // first print previous year
        // last print current year
        for (int j = 0; j <= 1; j++) {
            for (int i = 0; i < 12; i++) {
                long[] tr = generateTimerange(i, j == 0);
                float energy = m_EnergyProv.getEnergy(val, tr[0], tr[1]);
                Logger.getLogger(YearlyJalreViaExporter.class.getName()).log(Level.FINE, "*** Energy unscaled: {0}", energy);

                cell = cells.get(rowDataStart + i, j == 0 ? 1 : 2);
                cell.setStyle(sdh.m_CellStyle, true);

                if (!Float.isNaN(energy)) {
                    // Values are scaled with the same float format that produced the unit text, so
                    // cell numbers and the header unit stay consistent.
                    Float scaledValue = sdh.m_FloatFormat.scaleValue(energy);
                    Logger.getLogger(YearlyJalreViaExporter.class.getName()).log(Level.FINE, "*** Energy scaled: {0}", scaledValue);
                    cell.setValue(scaledValue);
                    if (j == 0) {
                        // Only non-NaN months are added, so a year with no data at all sums to 0
                        // and the difference below becomes "-".
                        sdh.m_PreviousYear += scaledValue;
                    }
                    else {
                        sdh.m_CurrentYear += scaledValue;
                    }
                }
                else {
                    cell.setValue("-");
                }
            }
        }

        // calculate difference
        if (sdh.m_PreviousYear != 0f && sdh.m_CurrentYear != 0f && !Float.isNaN(sdh.m_PreviousYear) && !Float.isNaN(sdh.m_CurrentYear)) {
            float percent = (sdh.m_CurrentYear - sdh.m_PreviousYear) / sdh.m_PreviousYear;
            sdh.m_Difference = NumberFormat.getPercentInstance().format(percent);
        }
        else {
            sdh.m_Difference = "-";
        }

        // Sum
        cell = cells.get(17, 1);
        cell.setStyle(sdh.m_CellStyle, true);
        cell = cells.get(17, 2);
        cell.setStyle(sdh.m_CellStyle, true);

        // clear charts
        while (sheet.getCharts().getCount() > 0) {
            sheet.getCharts().removeAt(0);
        }

        // create chart
        int chartIndex = sheet.getCharts().add(6, 4, 5, 18, 14);
        Chart chart = sheet.getCharts().get(chartIndex);
        // The category axis is reversed so that, with tick labels at position 2, months read in
        // sheet order; the twelve rows B6:C17 correspond to zero-based rows 5..16 written by the
        // loop above.
        chart.getCategoryAxis().setPlotOrderReversed(true); 
        chart.getCategoryAxis().setCategoryType(1);
        chart.getCategoryAxis().setTickLabelSpacing(1);
        chart.getCategoryAxis().getTickLabels().setRotationAngle(0);
        chart.getCategoryAxis().setTickLabelPosition(2);

        chart.getPlotArea().getArea().setForegroundColor(Color.getWhite());

        SeriesCollection series = chart.getNSeries();
        // Series ranges are fixed to rows 6..17 and must match rowDataStart 5 plus twelve months;
        // moving the data block requires changing these ranges and A6:A17 together.
        series.add("B6:B17", true);
        series.get(0).setName("=B5");
        series.get(0).getArea().setForegroundColor(Color.fromArgb(180, 0, 0));
        series.add("C6:C17", true);
        series.get(1).setName("=C5");
        series.get(1).getArea().setForegroundColor(Color.fromArgb(39, 106, 137));
        series.setCategoryData("A6:A17");

        chart.calculate();
    }

    public void saveWorkbook() throws Exception {
        m_Workbook.calculateFormula();
        m_Workbook.getWorksheets().setActiveSheetIndex(0);

        // Set the active row back to first row and column to first column.
        for (Worksheet sheet : m_Workbook.getWorksheets()) {
            sheet.setActiveCell("A1");
            sheet.autoFitRows();
            sheet.autoFitColumns();
        }
        m_Workbook.getWorksheets().setActiveSheetIndex(0);

        // 13 is the PDF file format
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
        else {
            m_Workbook.save(m_Output);
        }
    }

    private Worksheet createSheet(IValue val, SheetDataHolder sdh) throws Exception {
        // Generate sheet name.
        String devName = Util.lookupDeviceName(val);
        String valName = m_FormatterFac.forValue(de.janitza.pasw.value.core.format.valuename.Style.Long).format(val);
        String valType = m_FormatterFac.forType(de.janitza.pasw.value.core.format.valuename.Style.Long).format(val);
        // Remove illegal excel characters :\/?*[]
        valName = removeIllegalWorkbookNames(valName);
        valType = removeIllegalWorkbookNames(valType);
        // save origin name
        sdh.m_DeviceName = devName;
        // Remove illegal excel characters :\/?*[]
        devName = removeIllegalWorkbookNames(devName);
        // max limit of device name is 9
        if (devName.length() > 9) {
            devName = devName.substring(0, 9).trim();
        }
        // max limix of value type is 12
        if (valType.length() > 12) {
            valType = valType.substring(0, 12).trim();
        }
        // reduce the rest char for valName
        if (valName.length() > 32 - 4 - devName.length() - valType.length()) {
            valName = valName.substring(0, 32 - 4 - devName.length() - valType.length()).trim();
        }

        String name = devName + '_' + valName + '_' + valType;
        
        // If we have File Action as Modify, maybe a sheet for this value is available.
        if (m_FileAction == FileAction.Modify) {
            for (int k = 0; k < m_Workbook.getWorksheets().getCount(); k++) {
                Worksheet sheet = m_Workbook.getWorksheets().get(k);
                if (isDeviceValueSheet(sheet, val)) {
                    sdh.m_SheetName = sheet.getName();
                    return sheet;
                }
            }
        }

        // If choosen name is already used by another sheet, append a counter to it.
        if (m_Workbook.getWorksheets().get(name) != null) {
            // Counters 1 to 99 are tried; if all are taken an exception is thrown instead of
            // creating a duplicate name.
            for (int k = 1; k < 100; k++) {
                // Shorten the name before appending the counter.
                String temp = name.substring(0, Math.min(name.length(), 28)) + '#' + k;
                // If the name is not yet in use, use it.
                if (m_Workbook.getWorksheets().get(temp) == null) {
                    name = temp;
                    break;
                }
                else if (k == 99) {
                    throw new Exception(Bundle.Spreadsheet_SheetNames());
                }
            }
        }

        Worksheet template = m_Template.getWorksheets().get(TEMPLATE_DEVICE_SHEET);
        Worksheet newsheet = m_Workbook.getWorksheets().add(name);
        newsheet.copy(template);
        newsheet.setVisible(true);
        sdh.m_SheetName = name;
        return newsheet;
    }
    
    /**
     * Remove illegal excel characters :\/?*[]
     * @param s the string which maybe contains excel illegal characters.
     * @return filtered/sanitized string
     */
    public static String removeIllegalWorkbookNames(String s) {
        return s.replaceAll("[:\\\\/?*\\[\\]]", "");
    }

    private boolean isDeviceValueSheet(Worksheet sheet, IValue val) {
        Cells cells = sheet.getCells();

        return Objects.equals(cells.get("B3").getValue(), Util.lookupDeviceName(val))
            && Objects.equals(cells.get("B4").getValue(), formatDeviceValue(val));
    }

    private void printIndexSheet(Map<String, List<SheetDataHolder>> groupedSheets, int sheetIndex) throws Exception {
        Worksheet index = m_Workbook.getWorksheets().get(0);

        // delete old values
        while (index.getCells().getRows().getCount() > 1) {
            index.getCells().getRows().removeAt(1);
        }

        // clear charts
        while (index.getCharts().getCount() > 0) {
            index.getCharts().removeAt(0);
        }
        
        // Try to find main group, the group with most elements.
        List<SheetDataHolder> mainGroup = null;
        String mainGroupKey = null;
        int mainGroupCount = 0;
        // The group with the most sheets is printed first, starting at row 0 and using the
        // existing header; with an empty value list mainGroup stays null and only the header stays.
        for (String key : groupedSheets.keySet()) {
            int size = groupedSheets.get(key).size();
            if (size > mainGroupCount) {
                mainGroup = groupedSheets.get(key);
                mainGroupKey = key;
                mainGroupCount = size;
            }
        }

        if (mainGroup == null) {
            return;
        }
        int count = printIndexGroup(mainGroup, index, false, 0, sheetIndex);
        sheetIndex += mainGroup.size();

 
        for(String key : groupedSheets.keySet()) {
            if (key.equals(mainGroupKey)) {
                continue;
            }
            // Two rows are skipped between groups; the returned row is the last data row of the
            // previous group.
            count += 2;
            count = printIndexGroup(groupedSheets.get(key), index, true, count, sheetIndex);
            sheetIndex += groupedSheets.get(key).size();
        }
    }
    
    private int printIndexGroup(List<SheetDataHolder> group, Worksheet sheet, boolean printHeader, int headerRow, int sheetIndex) throws Exception {
        if (printHeader) {
            // Clone the first header row to the header row of this group
            Cells cells = sheet.getCells();
            // Row 0 is copied so that every further group header gets the same layout as the first
            // one.
            cells.copyRow(cells, 0, headerRow);
        }
        Cells cells = sheet.getCells();

        SheetDataHolder s = group.get(0);
        Cell cell;
        
        // Print headers
        cells.get(headerRow, 1).setValue(Bundle.Spreadsheet_TitleLastYear(s.m_ValueUnit, m_LastYear.toString()));
        cells.get(headerRow, 2).setValue(Bundle.Spreadsheet_TitleThisYear(s.m_ValueUnit, m_CurrYear.toString()));
        cells.get(headerRow, 3).setValue(Bundle.Spreadsheet_TitleDiff());
        Style percentageFormat = new Style();
        percentageFormat.setCustom("0%");
        percentageFormat.setHorizontalAlignment(8);
        
        //Print values
        int row = headerRow;
        int col = 0;
        for(SheetDataHolder sdh : group) {
            row++;
            col++;
            
            // move current sheet to index pos.
            Worksheet deviceSheet = m_Workbook.getWorksheets().get(sdh.m_SheetName);
            // Device sheets are moved in index order, so the tab order follows the sorted order of
            // the index list.
            deviceSheet.moveTo(sheetIndex++);

            // Print values
            // Add new row if necessary.
            if(sheet.getCells().getRows().getCount() < row) {
                cells.insertRow(row);
            }
            
            Style style = new Style();
            style.setPattern(1);
            style.getFont().setColor(Color.getBlack());
            style.getFont().setName("Arial");
            style.getFont().setSize(10);
            // Rows alternate between two grey shades depending on their position within the group.
            style.setForegroundColor(col%2 == 1 ? Color.fromArgb(217, 217, 217) : Color.fromArgb(183, 183, 183));
            style.setTextWrapped(true);
            style.setHorizontalAlignment(7);

            // Device Name Value and link to Excel sheet
            cell = cells.get(row, 0);
            cell.setValue(String.format("%s:\n%s", sdh.m_DeviceName, sdh.m_DeviceValue));
            String hyperlink = "'" + sdh.m_SheetName + "'!A1";
            Util.setCellHyperlink(sheet, cell, hyperlink);
            cell.setStyle(style);
            
            // The same Style object is changed after each setStyle, so every cell receives the
            // format that was current when it was assigned.
            style.setCustom("#0.00");
            style.setHorizontalAlignment(8);
            
            // last year
            cell = cells.get(row, 1);
            cell.setStyle(style);
            cell.setValue(sdh.m_PreviousYear);
            
            // current year
            cell = cells.get(row, 2);
            cell.setStyle(style);
            cell.setValue(sdh.m_CurrentYear);
            
            // difference
            style.setCustom("");
            style.setNumber(49);
            cell = cells.get(row, 3);
            cell.setStyle(style);
            cell.setValue(sdh.m_Difference);
        }
        
        // The chart is anchored next to the group, spanning from its header row to one row below
        // its last data row.
        int chartIndex = sheet.getCharts().add(6, headerRow, 5, row + 1, 13);
        Chart chart = sheet.getCharts().get(chartIndex);
        chart.getCategoryAxis().setPlotOrderReversed(true); 
        chart.getCategoryAxis().setCategoryType(0);
        chart.getCategoryAxis().setTickLabelSpacing(1);
        chart.getCategoryAxis().getTickLabels().setRotationAngle(0);
        chart.getCategoryAxis().setTickLabelPosition(2);
        chart.getCategoryAxis().getTickLabels().getFont().setSize(6);

        chart.getPlotArea().getArea().setForegroundColor(Color.getWhite());

        SeriesCollection series = chart.getNSeries();
        // Row numbers are 1-based in A1 references, so zero-based headerRow+1 is the header and
        // headerRow+2 is the first data row.
        series.add("B" + (headerRow+2) + ":B" + (row+1), true);
        series.get(0).setName("=B" + (headerRow+1));
        series.get(0).getArea().setForegroundColor(Color.fromArgb(180, 0, 0));
        series.add("C" + (headerRow+2) + ":C" + (row+1), true);
        series.get(1).setName("=C" + (headerRow+1));
        series.get(1).getArea().setForegroundColor(Color.fromArgb(39, 106, 137));
        series.setCategoryData("A" + (headerRow+2) + ":A" + (row+1));

        chart.calculate();
        
        return row;
    }

    /**
     * Hold all information for a single sheet. Easy transport of a bunch of information which was collected over 
     * several functions for the index sheet.
     */
    private class SheetDataHolder {
        private Style m_CellStyle;
        private String m_ValueUnit;
        private String m_SheetName;
        private String m_DeviceName;
        private String m_DeviceValue;
        private String m_FormatStr;
        private float m_PreviousYear;
        private float m_CurrentYear;
        private String m_Difference;
        private IFloatFormat m_FloatFormat;
    }
}
