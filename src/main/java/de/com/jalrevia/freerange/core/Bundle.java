/*
 * Provides one static accessor per localized text used by this package, each reading its key from
 * the resource bundle next to the Bundle class through NbBundle.getMessage. The accessors with
 * parameters pass their arguments on for substitution into the message. The private constructor
 * means the class is only ever used through these static methods.
 */
package de.com.jalrevia.freerange.core;

import org.openide.util.NbBundle;

class Bundle {

    static String ConfigurationItemTimerange1_DisplayName() {
        return NbBundle.getMessage(Bundle.class, "ConfigurationItemTimerange1.DisplayName");
    }

    static String ConfigurationItemTimerange2_DisplayName() {
        return NbBundle.getMessage(Bundle.class, "ConfigurationItemTimerange2.DisplayName");
    }

    static String Desc() {
        return NbBundle.getMessage(Bundle.class, "Desc");
    }

    static String Spreadsheet_DeleteFile() {
        return NbBundle.getMessage(Bundle.class, "Spreadsheet.DeleteFile");
    }

    static String Spreadsheet_SheetNames() {
        return NbBundle.getMessage(Bundle.class, "Spreadsheet.SheetNames");
    }

    static String Spreadsheet_TitleDiff() {
        return NbBundle.getMessage(Bundle.class, "Spreadsheet.TitleDiff");
    }

    /**
     * The unit and the time range fill the message's first and second placeholders, in that order.
     */
    static String Spreadsheet_TitleTimerange(Object The_unit_of_the_displayed_data, Object The_time_range_of_the_displayed_data) {
        return NbBundle.getMessage(Bundle.class, "Spreadsheet.TitleTimerange", The_unit_of_the_displayed_data,
                The_time_range_of_the_displayed_data);
    }

    static String Spreadsheet_UnknownFileType(Object The_file_extension_of_the_requested_filename) {
        return NbBundle.getMessage(Bundle.class, "Spreadsheet.UnknownFileType",
                The_file_extension_of_the_requested_filename);
    }

    static String Title() {
        return NbBundle.getMessage(Bundle.class, "Title");
    }

    private Bundle() {
    }
}
