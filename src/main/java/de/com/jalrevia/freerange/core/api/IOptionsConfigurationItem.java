/*
 * Contract for an options item that exposes an integer sorting element and the labels offered for
 * it.
 */
package de.com.jalrevia.freerange.core.api;

import de.janitza.pasw.configuration.Element;
import de.janitza.pasw.configuration.spi.IConfigurationItem;

public interface IOptionsConfigurationItem extends IConfigurationItem {

	String[] getSortingOptions();

	Element<Integer> getSorting();

	void setElementFailureStatus();
	
}
