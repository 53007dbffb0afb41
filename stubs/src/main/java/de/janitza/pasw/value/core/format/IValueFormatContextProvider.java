/* Stand-in for the script host's API: the number format settings of a value (in the project's lookup). */
package de.janitza.pasw.value.core.format;

import de.janitza.pasw.format.core.format.api.IFormatContext;
import de.janitza.pasw.value.core.api.IValue;

public interface IValueFormatContextProvider {

    IFormatContext forValue(IValue value);
}
