/* Stand-in for the script host's API: one page of a script's settings. */
package de.janitza.pasw.configuration.spi;

public interface IConfigurationItem {

    String getDisplayName();

    String getName();

    void load(IConfigLoader loader);

    void save(IConfigSaver saver);

    boolean isVisible();

    void setVisible(boolean visible);

    @Deprecated
    boolean validate();

    boolean isValid();
}
