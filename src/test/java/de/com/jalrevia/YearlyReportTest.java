/*
 * Runs the yearly script and checks the written reports. For .xlsx it checks the sheet list, the
 * index rows, the kWh sums and change, the hyperlink and the chart, and the monthly and sum rows
 * of a value sheet. It also checks the .xls and .pdf outputs, a Modify run that keeps a user's
 * sheet and drops values that are no longer selected, and how sheet names are cleaned and numbered
 * when they repeat.
 */
package de.com.jalrevia;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static de.com.jalrevia.ReportFixture.YEAR;
import static de.com.jalrevia.ReportFixture.YEARLY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class YearlyReportTest {

    @TempDir
    Path m_Dir;

    /**
     * Sheet names in workbook order, so the tests below also check the order of the sheets.
     */
    private static List<String> sheetNames(Workbook wb) {
        List<String> names = new ArrayList<>();
        wb.forEach(s -> names.add(s.getSheetName()));
        return names;
    }

    @Test
    void xlsxReportHasIndexValueSheetsAndChart() throws Exception {
        try (Workbook wb = ReportFixture.run(YEARLY, m_Dir, "report.xlsx", "Energy,A/Heat", 0)) {
            // the bare Energy is expanded for A and B; the deleted C and the template are left out
            assertEquals(List.of("Index", "A_Energy_consumption", "A_Heat_devicedefine", "B_Energy_consumption"), sheetNames(wb));
            assertEquals(List.of("A/Energy", "A/Heat", "B/Energy"), ReportFixture.indexRows(wb));

            Sheet index = wb.getSheet("Index");
            // The header of column 1 names last year and the unit.
            assertEquals("Last year " + (YEAR - 1) + " [kWh]", index.getRow(0).getCell(1).getStringCellValue());
            Row a = index.getRow(1);
            // A/Energy gives 12 × 1000 Wh = 12 kWh and 12 × 1500 Wh = 18 kWh; (18 − 12) / 12 is
            // shown as the text "50%".
            assertEquals(12.0, a.getCell(1).getNumericCellValue(), 1e-3);
            assertEquals(18.0, a.getCell(2).getNumericCellValue(), 1e-3);
            assertEquals("50%", a.getCell(3).getStringCellValue());
            // The index cell links to A1 of the value's own sheet, with the sheet name in quotes.
            assertEquals("'A_Energy_consumption'!A1", a.getCell(0).getHyperlink().getAddress());
            // The index sheet carries one chart; the cast holds only for the .xlsx format.
            assertEquals(1, ((XSSFSheet) index).getDrawingPatriarch().getCharts().size());

            Sheet sheet = wb.getSheet("A_Heat_devicedefine");
            // Rows 2 and 3 of column B hold the device and the value name.
            assertEquals("A", sheet.getRow(2).getCell(1).getStringCellValue());
            assertEquals("Heat", sheet.getRow(3).getCell(1).getStringCellValue());
            // Month rows 5 to 16 hold kWh: 3000 Wh gives 3.0 and 1650 Wh gives 1.65.
            for (int m = 0; m < 12; m++) {
                assertEquals(3.0, sheet.getRow(5 + m).getCell(1).getNumericCellValue(), 1e-3);
                assertEquals(1.65, sheet.getRow(5 + m).getCell(2).getNumericCellValue(), 1e-3);
            }
            DataFormatter shown = new DataFormatter();
            // Row 17 is the sum row. The DataFormatter with an evaluator formats the computed
            // result, which is 12 × 3.0 shown with two decimals.
            assertEquals("36.00", shown.formatCellValue(sheet.getRow(17).getCell(1), wb.getCreationHelper().createFormulaEvaluator()));
            // 12 × 1.65 = 19.8.
            assertEquals(19.8, sheet.getRow(17).getCell(2).getNumericCellValue(), 1e-3);
        }
    }

    @Test
    void xlsAndPdfReportsAreWritten() throws Exception {
        try (Workbook wb = ReportFixture.run(YEARLY, m_Dir, "report.xls", "A/Energy", 0)) {
            // An .xls name gives an HSSF workbook.
            assertInstanceOf(HSSFWorkbook.class, wb);
            assertEquals(List.of("Index", "A_Energy_consumption"), sheetNames(wb));
            // The sum for this year is 12 × 1.5 kWh = 18.
            assertEquals(18.0, wb.getSheet("A_Energy_consumption").getRow(17).getCell(2).getNumericCellValue(), 1e-3);
        }
        // WorkbookFactory cannot open a PDF, so the host is called directly and the returned path
        // is opened with PDFBox.
        Path pdf = Path.of(host.ScriptHost.run(YEARLY, ReportFixture.csv(m_Dir),
                ReportFixture.settings(m_Dir, "report.pdf", "A/Energy", 0), false));
        try (PDDocument doc = Loader.loadPDF(pdf.toFile())) {
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text.contains("A_Energy_consumption"), text);
            // The extracted text joins the cells of the sum row with spaces: 12 and 18 kWh and a
            // change of 50%.
            assertTrue(text.contains("Sum 12.00 18.00 50%"), text);
        }
    }

    @Test
    void modifyKeepsTheReportAndDropsUnselectedValues() throws Exception {
        // The first run overwrites, and the workbook is closed so the file can be rewritten.
        ReportFixture.run(YEARLY, m_Dir, "report.xlsx", "Energy,A/Heat", 0).close();
        Path file = m_Dir.resolve("report.xlsx");
        try (Workbook wb = WorkbookFactory.create(Files.newInputStream(file))) {
            // Adds a sheet of the user's own, which the Modify run must keep.
            wb.createSheet("Notes").createRow(0).createCell(0).setCellValue("kept");
            try (var out = Files.newOutputStream(file)) {
                wb.write(out);
            }
        }
        // The Modify run selects only Energy, so the A/Heat sheet is dropped while the report and
        // the Notes sheet stay.
        try (Workbook wb = ReportFixture.run(YEARLY, m_Dir, "report.xlsx", "Energy", 0, "action=Modify")) {
            assertNull(wb.getSheet("A_Heat_devicedefine"));
            assertNotNull(wb.getSheet("Notes"));
            // the sorted value sheets follow the index, before the user's own sheet
            assertEquals(List.of("Index", "A_Energy_consumption", "B_Energy_consumption", "Notes"), sheetNames(wb));
            assertEquals(List.of("A/Energy", "B/Energy"), ReportFixture.indexRows(wb));
            // B/Energy last year gives 12 × 2000 Wh = 24 kWh.
            assertEquals(24.0, wb.getSheet("B_Energy_consumption").getRow(17).getCell(1).getNumericCellValue(), 1e-3);
        }
    }

    @Test
    void sheetNamesDropIllegalCharactersAndCountRepeats() throws Exception {
        // A separate directory keeps the extra CSV rows away from the files of the other runs.
        Path dir = Files.createDirectory(m_Dir.resolve("names"));
        // Heat[1] and Heat1 each have a single 100 Wh row in January of this year.
        String[] rows = {ReportFixture.row("A", "Heat[1]", "devicedefined", YEAR, 1, 100),
            ReportFixture.row("A", "Heat1", "devicedefined", YEAR, 1, 100)};
        Path out = Path.of(host.ScriptHost.run(YEARLY, ReportFixture.csv(dir, rows),
                ReportFixture.settings(dir, "names.xlsx", "A/Heat[1],A/Heat1", 0), false));
        try (Workbook wb = WorkbookFactory.create(out.toFile())) {
            // The brackets are dropped, so both values map to the same name, and the second one
            // gets "#1" appended.
            assertEquals(List.of("Index", "A_Heat1_devicedefine", "A_Heat1_devicedefine#1"), sheetNames(wb));
        }
    }
}
