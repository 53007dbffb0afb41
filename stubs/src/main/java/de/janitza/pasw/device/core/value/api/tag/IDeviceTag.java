/* Stand-in for the script host's API: tag naming the device a value belongs to. */
package de.janitza.pasw.device.core.value.api.tag;

import de.janitza.pasw.value.core.api.tag.ITag;

import org.openide.util.Lookup;

public interface IDeviceTag extends ITag {

    Lookup.Provider getDevice();
}
