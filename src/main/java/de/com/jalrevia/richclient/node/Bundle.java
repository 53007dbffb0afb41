package de.com.jalrevia.richclient.node;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * @return Wert für den Bundleschlüssel "Jalrevia.Options.Sorting"
     */
    static String Jalrevia_Options_Sorting() {
        // Throws if the key is missing from the bundle properties, rather than returning null.
        return NbBundle.getMessage(Bundle.class, "Jalrevia.Options.Sorting");
    }

    /**
     * @return Wert für den Bundleschlüssel "Jalrevia.Options.Title"
     */
    static String Jalrevia_Options_Title() {
        return NbBundle.getMessage(Bundle.class, "Jalrevia.Options.Title");
    }

    /**
     * A method, not a constructor, so it does not prevent instantiation.
     */
    private void Bundle() {
    }
}
