/*
 * Stand-in for the script host's API: offers the devices it was given; key "devices" (comma list of
 * names) selects some of them, absent means all.
 */
package de.janitza.pasw.configurationitems;

import de.janitza.pasw.configuration.Element;
import de.janitza.pasw.configuration.spi.IConfigLoader;
import de.janitza.pasw.configuration.spi.IConfigSaver;
import de.janitza.pasw.configurationitems.spi.devicelist.IDeviceEntry;
import de.janitza.pasw.configurationitems.spi.devicelist.IDeviceListConfigSubItem;
import de.janitza.pasw.database.DeviceInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ConfigurationItemDeviceList extends AbstractConfigurationItem implements IDeviceListConfigSubItem {

    public static final String KEY = "devices";
    private final List<IDeviceEntry> m_Offered = new ArrayList<>();
    private final Element<List<IDeviceEntry>> m_Selected = new Element<>(KEY);
    private boolean m_Chosen;

    public ConfigurationItemDeviceList(List<DeviceInformation> devices) {
        devices.forEach(d -> m_Offered.add(() -> d));
        m_Selected.setDefaultValue(m_Offered);
        m_Selected.setInitialValue(m_Offered);
        putElementAndAddPCListener(m_Selected);
        initWithDefaults();
    }

    @Override
    public Element<List<IDeviceEntry>> getSelectedElementsList() {
        return m_Selected;
    }

    @Override
    public void load(IConfigLoader loader) {
        String names = loader.getValue(KEY, null);
        m_Chosen = names != null;
        if (!m_Chosen) {
            m_Selected.setValue(m_Offered);
            return;
        }
        List<IDeviceEntry> selected = new ArrayList<>();
        for (String name : names.split(",")) {
            selected.add(m_Offered.stream()
                    .filter(e -> e.getDeviceInformation().getName().equals(name.trim()))
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown device '" + name.trim()
                            + "' in key " + KEY + "; offered: " + names(m_Offered))));
        }
        m_Selected.setValue(selected);
    }

    @Override
    public void save(IConfigSaver saver) {
        if (m_Chosen) {
            saver.putValue(KEY, names(m_Selected.getValue()));
        }
    }

    private static String names(List<IDeviceEntry> entries) {
        return entries.stream().map(e -> e.getDeviceInformation().getName()).collect(Collectors.joining(","));
    }

    @Override
    protected void buildSummary() {
    }

    @Override
    public String getDisplayName() {
        return "Devices";
    }

    @Override
    public String getName() {
        return "deviceList";
    }
}
