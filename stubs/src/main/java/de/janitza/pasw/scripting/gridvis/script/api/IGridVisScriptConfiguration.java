/* Stand-in for the script host's API: the configured items of a script run. */
package de.janitza.pasw.scripting.gridvis.script.api;

import de.janitza.pasw.configuration.spi.IConfigurationItem;

public interface IGridVisScriptConfiguration {

    /** The item that is an instance of the class. */
    IConfigurationItem getConfigurationItem(Class<?> cls);
}
