/* Stand-in for the script host's API: length of a formatted value name. */
package de.janitza.pasw.value.core.format.valuename;

public enum Style {
    Long
}
