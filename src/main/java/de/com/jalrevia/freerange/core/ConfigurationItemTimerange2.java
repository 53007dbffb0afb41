/*
 * Time range item for the second range; it adds a localized suffix to the inherited display name
 * and "TO" to the inherited name.
 */
package de.com.jalrevia.freerange.core;

import de.janitza.pasw.configurationitems.ConfigurationItemTimerange;

public class ConfigurationItemTimerange2 extends ConfigurationItemTimerange {

    @Override
    public String getDisplayName() {
        return super.getDisplayName() + Bundle.ConfigurationItemTimerange2_DisplayName();
    }

    @Override
    public String getName() {
        return super.getName() + "TO";
    }
}
