/* Stand-in for the script host's API: creates the editor panel of a configuration item. */
package de.janitza.pasw.configuration.spi;

import javax.swing.JComponent;

public interface IConfigSubComponentFactory {

    JComponent createNew(IConfigurationItem item);

    Class<? extends IConfigurationItem> getTargetClass();
}
