/* Stand-in for the script host's API: formats and scales numbers as a format context says. */
package de.janitza.pasw.format.core.format.api;

public interface IFloatFormat {

    String format(float value);

    Float scaleValue(Float value);
}
