/* Stand-in for the script host's API: the services registered next to a class. */
package de.janitza.pasw.sharedplugins.access;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

public final class SharedPluginLookup {

    private SharedPluginLookup() {
    }

    /** The META-INF/services lookup of the class's class loader. */
    public static Lookup getContext(Class<?> cls) {
        return Lookups.metaInfServices(cls.getClassLoader());
    }
}
