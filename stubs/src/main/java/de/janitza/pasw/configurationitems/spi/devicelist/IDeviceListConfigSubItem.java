/* Stand-in for the script host's API: an item that selects devices. */
package de.janitza.pasw.configurationitems.spi.devicelist;

import de.janitza.pasw.configuration.Element;
import de.janitza.pasw.configuration.spi.IConfigurationItem;

import java.util.List;

public interface IDeviceListConfigSubItem extends IConfigurationItem {

    Element<List<IDeviceEntry>> getSelectedElementsList();
}
