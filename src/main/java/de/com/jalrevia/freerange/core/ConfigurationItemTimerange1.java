/*
 * Time range item for the first range; it adds a localized suffix to the inherited display name
 * and "FROM" to the inherited name.
 */
package de.com.jalrevia.freerange.core;

import de.janitza.pasw.configurationitems.ConfigurationItemTimerange;

public class ConfigurationItemTimerange1 extends ConfigurationItemTimerange {

    @Override
    public String getDisplayName() {
        return super.getDisplayName() + Bundle.ConfigurationItemTimerange1_DisplayName();
    }

    @Override
    public String getName() {
        return super.getName() + "FROM";
    }

}
