/* Stand-in for the script host's API: stores settings. */
package de.janitza.pasw.configuration.spi;

public interface IConfigSaver {

    void putValue(String key, String value);
}
