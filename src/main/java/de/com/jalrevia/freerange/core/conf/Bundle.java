/*
 * Resolves localized text for the options page by looking up fixed keys in the package's NetBeans
 * resource bundle, with one static accessor per key: the display name and four sorting labels.
 */
package de.com.jalrevia.freerange.core.conf;

import org.openide.util.NbBundle;

@SuppressWarnings("PMD")
class Bundle {
    /**
     * NbBundle looks the key up in the Bundle properties of this class's package, localized for
     * the current locale.
     */
    static String Jalrevia_Options_DisplayName() {
        return NbBundle.getMessage(Bundle.class,
                "Jalrevia.Options.DisplayName");
    }

    static String Jalrevia_Options_Sorting_ByDevice() {
        return NbBundle.getMessage(Bundle.class,
                "Jalrevia.Options.Sorting.ByDevice");
    }

    static String Jalrevia_Options_Sorting_ByDifference() {
        return NbBundle.getMessage(Bundle.class,
                "Jalrevia.Options.Sorting.ByDifference");
    }

    static String Jalrevia_Options_Sorting_ByTimerange1() {
        return NbBundle.getMessage(Bundle.class,
                "Jalrevia.Options.Sorting.ByTimerange1");
    }

    static String Jalrevia_Options_Sorting_ByTimerange2() {
        return NbBundle.getMessage(Bundle.class,
                "Jalrevia.Options.Sorting.ByTimerange2");
    }

    private void Bundle() {
    }
}
