/* Stand-in for the script host's API: makes device tags; the host registers one in the default lookup. */
package de.janitza.pasw.device.core.value.api.tag;

import org.openide.util.Lookup;

public interface IDeviceTagFactory {

    IDeviceTag getInstance(Lookup.Provider device);
}
