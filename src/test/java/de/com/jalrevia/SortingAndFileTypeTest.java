/*
 * Runs both scripts with every sorting choice and compares the order of the index rows with
 * ORDERS. It also checks that values with no defined change are ordered by device, and that an
 * unsupported extension is refused without writing a file.
 */
package de.com.jalrevia;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static de.com.jalrevia.ReportFixture.FREE_RANGE;
import static de.com.jalrevia.ReportFixture.YEARLY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SortingAndFileTypeTest {

    @TempDir
    Path m_Dir;

    /** Device, first period (last year) descending, second period (this year) descending, change descending. */
    private static final List<List<String>> ORDERS = List.of(
        List.of("A/Energy", "A/Heat", "B/Energy"),
        List.of("A/Heat", "B/Energy", "A/Energy"),
        List.of("B/Energy", "A/Heat", "A/Energy"),
        List.of("B/Energy", "A/Energy", "A/Heat"));

    @Test
    void eachSortingOrdersTheIndexOfBothReports() throws Exception {
        for (String script : List.of(YEARLY, FREE_RANGE)) {
            for (int sorting = 0; sorting < ORDERS.size(); sorting++) {
                // Each run gets its own directory, because the fixture writes energy.csv,
                // settings.properties and the report under fixed names.
                Path dir = Files.createDirectories(m_Dir.resolve(script + sorting));
                // The values are listed out of order, so the index order can only come from the
                // sorting. For example, sorting 3 gives B/Energy at +150%, A/Energy at +50% and
                // A/Heat at −45%; a text sort would place "150%" below "50%".
                try (Workbook wb = ReportFixture.run(script, dir, "sorted.xlsx", "B/Energy,A/Heat,A/Energy", sorting)) {
                    assertEquals(ORDERS.get(sorting), ReportFixture.indexRows(wb), script + " sorting " + sorting);
                }
            }
        }
    }

    @Test
    void undefinedChangesAreOrderedByDeviceAfterTheOthers() throws Exception {
        // no data in the second range: every change is undefined; the devices come in reverse order
        try (Workbook wb = ReportFixture.run(FREE_RANGE, m_Dir, "undefined.xlsx", "Energy,Heat", 3,
                "devices=B,A", "timerangeTO.start=" + (ReportFixture.YEAR + 1) + "-01-01T00:00",
                "timerangeTO.end=" + (ReportFixture.YEAR + 1) + "-12-31T23:59:59")) {
            // Every change is undefined here, yet the rows come out as A before B even though
            // devices=B,A lists B first.
            assertEquals(List.of("A/Energy", "A/Heat", "B/Energy", "B/Heat"), ReportFixture.indexRows(wb));
        }
    }

    @Test
    void unsupportedExtensionIsRefusedAndWritesNothing() throws Exception {
        for (String script : List.of(YEARLY, FREE_RANGE)) {
            // The exception message must match exactly, extension included.
            Exception e = assertThrows(Exception.class, () -> ReportFixture.run(script, m_Dir, "report.txt", "A/Energy", 0));
            assertEquals("Unknown file type: .txt", e.getMessage());
            // The refused run must leave no report file behind.
            assertFalse(Files.exists(m_Dir.resolve("report.txt")));
        }
    }
}
