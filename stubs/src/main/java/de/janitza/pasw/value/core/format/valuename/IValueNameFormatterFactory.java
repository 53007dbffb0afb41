/* Stand-in for the script host's API: formatters for value names and value types. */
package de.janitza.pasw.value.core.format.valuename;

public interface IValueNameFormatterFactory {

    IValueNameFormatter forValueTypeDefault();

    IValueNameFormatter forValue(Style style);

    IValueNameFormatter forType(Style style);
}
