/*
 * Static accessors that fetch localized option labels through NbBundle, each returning the text
 * for one fixed key.
 */
package de.com.jalrevia.core.conf;

import org.openide.util.NbBundle;

/**
 * Bundle values that is used in {@link OptionsConfigurationItemImpl}
 *
 */
class Bundle
{
    static String Jalrevia_Options_DisplayName()
    {
        // Each key is resolved against Bundle.class, so the properties file must sit in this
        // package; a missing key makes NbBundle throw MissingResourceException.
        return NbBundle.getMessage( Bundle.class, "Jalrevia.Options.DisplayName" );
    }
    
    static String Jalrevia_Options_Sorting_ByCurrentYear()
    {
        return NbBundle.getMessage( Bundle.class, "Jalrevia.Options.Sorting.ByCurrentYear" );
    }
    
    static String Jalrevia_Options_Sorting_ByDevice()
    {
        return NbBundle.getMessage( Bundle.class, "Jalrevia.Options.Sorting.ByDevice" );
    }
    
    static String Jalrevia_Options_Sorting_ByDifference()
    {
        return NbBundle.getMessage( Bundle.class, "Jalrevia.Options.Sorting.ByDifference" );
    }
    
    static String Jalrevia_Options_Sorting_ByPreviousYear()
    {
        return NbBundle.getMessage( Bundle.class, "Jalrevia.Options.Sorting.ByPreviousYear" );
    }
    
    private void Bundle()
    {
    }
}
