/* Stand-in for the script host's API: reads stored settings. */
package de.janitza.pasw.configuration.spi;

public interface IConfigLoader {

    String getValue(String key, String defaultValue);
}
