/* Stand-in for the script host's API: turns a value into a name. */
package de.janitza.pasw.value.core.format.valuename;

import de.janitza.pasw.value.core.api.IValue;

public interface IValueNameFormatter {

    String format(IValue value);
}
