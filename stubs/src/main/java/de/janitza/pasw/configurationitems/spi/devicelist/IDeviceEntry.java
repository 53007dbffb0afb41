/* Stand-in for the script host's API (a type the callers use unnamed: what getSelectedElementsList holds): one entry of a device selection. */
package de.janitza.pasw.configurationitems.spi.devicelist;

import de.janitza.pasw.database.DeviceInformation;

public interface IDeviceEntry {

    DeviceInformation getDeviceInformation();
}
