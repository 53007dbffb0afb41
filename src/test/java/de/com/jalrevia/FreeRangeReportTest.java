/*
 * Runs the free-range script on the fixture data with both ranges set to last year and this year,
 * and checks the index sheet: which rows it holds, the range header, the kWh sums and change per
 * value, and the dashes shown for a value with no data in the second range.
 */
package de.com.jalrevia;

import java.nio.file.Path;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static de.com.jalrevia.ReportFixture.FREE_RANGE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FreeRangeReportTest {

    @TempDir
    Path m_Dir;

    @Test
    void indexComparesBothRangesPerValue() throws Exception {
        try (Workbook wb = ReportFixture.run(FREE_RANGE, m_Dir, "range.xlsx", "Heat,A/Energy", 0)) {
            assertEquals(1, wb.getNumberOfSheets());
            // The bare "Heat" selects A/Heat and B/Heat, and "A/Energy" adds one row; sorting 0
            // orders the rows by device.
            assertEquals(List.of("A/Energy", "A/Heat", "B/Heat"), ReportFixture.indexRows(wb));
            Sheet index = wb.getSheetAt(0);
            // The header of column 1 starts with the first range's start date in day.month.year
            // form.
            assertTrue(index.getRow(0).getCell(1).getStringCellValue().startsWith("01.01." + (ReportFixture.YEAR - 1)));
            Row heat = index.getRow(2);
            // A/Heat gives 12 × 3000 Wh = 36 kWh, then 12 × 1650 Wh = 19.8 kWh, and a change of
            // (19.8 − 36) / 36 = −0.45, kept as a fraction and not as text.
            assertEquals(36.0, heat.getCell(1).getNumericCellValue(), 1e-3);
            assertEquals(19.8, heat.getCell(2).getNumericCellValue(), 1e-3);
            assertEquals(-0.45, heat.getCell(3).getNumericCellValue(), 1e-3);
            // B/Heat has no data in the second range
            Row noData = index.getRow(3);
            // B/Heat gives 12 × 500 Wh = 6 kWh in the first range.
            assertEquals(6.0, noData.getCell(1).getNumericCellValue(), 1e-3);
            assertEquals("-", noData.getCell(2).getStringCellValue());
            assertEquals("-", noData.getCell(3).getStringCellValue());
        }
    }
}
