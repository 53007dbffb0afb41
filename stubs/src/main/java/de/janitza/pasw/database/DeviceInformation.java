/*
 * Stand-in for the script host's API: a device of the project. Its device lookup holds this object
 * plus whatever the host puts into the given content (the device's values).
 */
package de.janitza.pasw.database;

import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

public class DeviceInformation {

    private final String m_Name;
    private final boolean m_Deleted;
    private final Lookup.Provider m_Device;

    public DeviceInformation(String name, boolean deleted, InstanceContent content) {
        m_Name = name;
        m_Deleted = deleted;
        content.add(this);
        Lookup lookup = new AbstractLookup(content);
        m_Device = () -> lookup;
    }

    public String getName() {
        return m_Name;
    }

    public boolean isDeleted() {
        return m_Deleted;
    }

    public Lookup.Provider getDevice() {
        return m_Device;
    }
}
