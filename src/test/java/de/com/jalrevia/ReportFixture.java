package de.com.jalrevia;

import de.com.jalrevia.core.api.IOptionsConfigurationItem;
import de.janitza.pasw.configuration.spi.IConfigurationItem;

import host.HostData;
import host.ScriptHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Test data for the reports: devices A and B and the deleted device C, each month of last year and
 * this year. Monthly Wh: A/Energy 1000 then 1500 (+50%), A/Heat 3000 then 1650 (-45%), B/Energy 2000
 * then 5000 (+150%, below "50%" as text), B/Heat 500 last year only, C/Energy 9000 this year;
 * A/Volt has a category the scripts leave out.
 */
public final class ReportFixture {

    public static final String YEARLY = "JalreVia-LastWithCurrentYearComparison";
    public static final String FREE_RANGE = "FreeRangeJalreVia";
    /**
     * The rows and the default time ranges are both built from this one year, so they always agree
     * with each other.
     */
    public static final int YEAR = LocalDate.now().getYear();

    private ReportFixture() {
    }

    public static Path csv(Path dir, String... extraRows) throws IOException {
        List<String> rows = new ArrayList<>(List.of("device;deleted;value;category;unit;time;energy"));
        for (int m = 1; m <= 12; m++) {
            // Every row lies on the 15th at noon, well inside its month and inside the whole-year
            // ranges.
            rows.add(row("A", "Energy", "consumption", YEAR - 1, m, 1000));
            rows.add(row("A", "Energy", "consumption", YEAR, m, 1500));
            rows.add(row("A", "Heat", "devicedefined", YEAR - 1, m, 3000));
            rows.add(row("A", "Heat", "devicedefined", YEAR, m, 1650));
            rows.add(row("A", "Volt", "voltage", YEAR, m, 230));
            rows.add(row("B", "Energy", "consumption", YEAR - 1, m, 2000));
            rows.add(row("B", "Energy", "consumption", YEAR, m, 5000));
            rows.add(row("B", "Heat", "devicedefined", YEAR - 1, m, 500));
            rows.add(row("C", "Energy", "consumption", YEAR, m, 9000));
        }
        // Extra rows come after the twelve months, so rows for an existing device and value add to
        // its data.
        rows.addAll(List.of(extraRows));
        return Files.write(dir.resolve("energy.csv"), rows);
    }

    public static String row(String device, String value, String category, int year, int month, double wh) {
        // Only device C is marked deleted. A double through %s keeps its ".0": month 3 and 1000 Wh
        // give "...;Wh;<year>-03-15T12:00;1000.0".
        return String.format("%s;%s;%s;%s;Wh;%d-%02d-15T12:00;%s", device, device.equals("C"), value, category, year, month, wh);
    }

    /** Settings of one run: output file, selected values, sorting, and key=value extras (time ranges of a free-range run). */
    public static Path settings(Path dir, String file, String values, int sorting, String... extra) throws IOException {
        List<String> lines = new ArrayList<>(List.of("file=" + dir.resolve(file), "action=Overwrite",
                "values=" + values, "Energyreprot.Options.Sorting=" + sorting,
                "timerangeFROM.start=" + (YEAR - 1) + "-01-01T00:00", "timerangeFROM.end=" + (YEAR - 1) + "-12-31T23:59:59",
                "timerangeTO.start=" + YEAR + "-01-01T00:00", "timerangeTO.end=" + YEAR + "-12-31T23:59:59"));
        // Extras come after the defaults. The tests that pass action=Modify or a timerangeTO key
        // expect the later line to win.
        lines.addAll(List.of(extra));
        return Files.write(dir.resolve("settings.properties"), lines);
    }

    /** Runs the script through the host as the user would and opens the written report. */
    public static Workbook run(String script, Path dir, String file, String values, int sorting, String... extra) throws Exception {
        // Writes a fresh energy.csv and settings.properties into the folder, replacing those of an
        // earlier run there.
        Path out = Path.of(ScriptHost.run(script, csv(dir), settings(dir, file, values, sorting, extra), false));
        return WorkbookFactory.create(out.toFile());
    }

    /** Column A of the index below the header, as "Device/Value". */
    public static List<String> indexRows(Workbook wb) {
        List<String> rows = new ArrayList<>();
        Sheet index = wb.getSheetAt(0);
        // Row 0 is the header; getLastRowNum is inclusive, and missing or empty rows are skipped.
        for (int r = 1; r <= index.getLastRowNum(); r++) {
            Row row = index.getRow(r);
            if (row != null && row.getCell(0) != null && !row.getCell(0).getStringCellValue().isEmpty()) {
                // A cell text like "A:\nEnergy ..." gives "A/Energy". A text without ":\n" makes
                // text[1] throw.
                String[] text = row.getCell(0).getStringCellValue().split(":\n");
                rows.add(text[0] + "/" + text[1].split(" ")[0]);
            }
        }
        return rows;
    }

    /** The options item the script creates from the host data. */
    public static IOptionsConfigurationItem options(String script, Path dir) throws IOException {
        for (IConfigurationItem item : ScriptHost.find(script).createConfigurationItems(HostData.read(csv(dir)))) {
            if (item instanceof IOptionsConfigurationItem options) {
                return options;
            }
        }
        // Reached only when the script creates no options item.
        throw new AssertionError("no options item");
    }
}
