/* Stand-in for the script host's API: fraction digits of a format. */
package de.janitza.pasw.format.core.format.api.specs;

public interface IDecimalFormatSpec {

    int getMinimumFractionDigits();
}
