/*
 * Options configuration item contract: localized sorting labels, the integer sorting element, and
 * a failure-status hook.
 */
package de.com.jalrevia.core.api;

import de.janitza.pasw.configuration.Element;
import de.janitza.pasw.configuration.spi.IConfigurationItem;

public interface IOptionsConfigurationItem extends IConfigurationItem
{
    String[] getSortingOptions();
    
    Element<Integer> getSorting();
    
    void setElementFailureStatus();
}
