/*
 * Builds the settings panel for options configuration items. createNew makes an OptionsPanel on
 * the Swing event dispatch thread and fills it from the given item. getTargetClass names the item
 * type this factory serves.
 */
package de.com.jalrevia.richclient.node;

import de.com.jalrevia.core.api.IOptionsConfigurationItem;
import de.janitza.pasw.configuration.spi.IConfigSubComponentFactory;
import de.janitza.pasw.configuration.spi.IConfigurationItem;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Erzeugt das Options-Panel für ein IOptionsConfigurationItem.
 */
public class OptionsComponentFactory implements IConfigSubComponentFactory {

    public OptionsComponentFactory() {
    }

    @Override
    public JComponent createNew(IConfigurationItem configurationItem) {
        assert SwingUtilities.isEventDispatchThread() : "must be run in EDT";
        final OptionsPanel panel = new OptionsPanel();

        // The cast throws ClassCastException for any item that is not an
        // IOptionsConfigurationItem, so callers must pass only items of the type returned by
        // getTargetClass.
        panel.setConfiguration((IOptionsConfigurationItem) configurationItem);

        return panel;
    }

    @Override
    public Class<? extends IConfigurationItem> getTargetClass() {
        return IOptionsConfigurationItem.class;
    }
}
