/*
 * Supplies localised text for the export: each static method fetches one message by its key
 * through NbBundle, which reads the Bundle properties resource in this class's package and picks
 * the variant for the current locale. Methods with parameters pass them as arguments that NbBundle
 * formats into the placeholders of the message text, so callers must keep the declared order.
 */
package de.com.jalrevia.core;

import org.openide.util.NbBundle;

class Bundle {

    private void Bundle() {
    }

    static String Desc() {
        // A key missing from the bundle makes getMessage throw MissingResourceException instead of
        // returning a default text.
        return NbBundle.getMessage(Bundle.class, "Desc");
    }

    static String Spreadsheet_DeleteFile() {
        return NbBundle.getMessage(Bundle.class, "Spreadsheet.DeleteFile");
    }

    static String Spreadsheet_Device() {
        return NbBundle.getMessage(Bundle.class, "Spreadsheet.Device");
    }

    static String Spreadsheet_Headline() {
        return NbBundle.getMessage(Bundle.class, "Spreadsheet.Headline");
    }

    static String Spreadsheet_Month() {
        return NbBundle.getMessage(Bundle.class, "Spreadsheet.Month");
    }

    static String Spreadsheet_Page() {
        return NbBundle.getMessage(Bundle.class, "Spreadsheet.Page");
    }

    static String Spreadsheet_SheetNames() {
        return NbBundle.getMessage(Bundle.class, "Spreadsheet.SheetNames");
    }

    static String Spreadsheet_Sum() {
        return NbBundle.getMessage(Bundle.class, "Spreadsheet.Sum");
    }

    static String Spreadsheet_TitleDiff() {
        return NbBundle.getMessage(Bundle.class, "Spreadsheet.TitleDiff");
    }

    /**
     * The unit goes in as the first argument and the year as the second; the message text decides
     * where each appears.
     */
    static String Spreadsheet_TitleLastYear(Object The_unit_of_the_displayed_data, Object The_number_of_the_year) {
        return NbBundle.getMessage(Bundle.class, "Spreadsheet.TitleLastYear", The_unit_of_the_displayed_data, The_number_of_the_year);
    }

    static String Spreadsheet_TitleThisYear(Object The_unit_of_the_displayed_data, Object The_number_of_the_year) {
        return NbBundle.getMessage(Bundle.class, "Spreadsheet.TitleThisYear", The_unit_of_the_displayed_data, The_number_of_the_year);
    }

    /**
     * Only the extension is passed in, and it is filled into the message's single argument.
     */
    static String Spreadsheet_UnknownFileType(Object The_file_extension_of_the_requested_filename) {
        return NbBundle.getMessage(Bundle.class, "Spreadsheet.UnknownFileType", The_file_extension_of_the_requested_filename);
    }

    static String Spreadsheet_Value() {
        return NbBundle.getMessage(Bundle.class, "Spreadsheet.Value");
    }

    static String Title() {
        return NbBundle.getMessage(Bundle.class, "Title");
    }
}
