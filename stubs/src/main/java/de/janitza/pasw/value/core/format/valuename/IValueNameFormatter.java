/* Stand-in for the script host's API (a type the callers use unnamed: what the formatter factory returns): turns a value into a name. */
package de.janitza.pasw.value.core.format.valuename;

import de.janitza.pasw.value.core.api.IValue;

public interface IValueNameFormatter {

    String format(IValue value);
}
