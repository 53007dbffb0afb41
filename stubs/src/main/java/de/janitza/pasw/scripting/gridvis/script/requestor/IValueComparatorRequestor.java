/* Stand-in for the script host's API: a script implementing this gets the value order from the host. */
package de.janitza.pasw.scripting.gridvis.script.requestor;

import de.janitza.pasw.value.core.api.IValue;

import java.util.Comparator;

public interface IValueComparatorRequestor {

    void setIValueComparator(Comparator<IValue> comparator);
}
