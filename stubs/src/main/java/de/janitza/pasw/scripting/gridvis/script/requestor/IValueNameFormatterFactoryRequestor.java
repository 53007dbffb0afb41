/* Stand-in for the script host's API: a script implementing this gets the value name formatters from the host. */
package de.janitza.pasw.scripting.gridvis.script.requestor;

import de.janitza.pasw.value.core.format.valuename.IValueNameFormatterFactory;

public interface IValueNameFormatterFactoryRequestor {

    void setIValueNameFormatterFactory(IValueNameFormatterFactory factory);
}
