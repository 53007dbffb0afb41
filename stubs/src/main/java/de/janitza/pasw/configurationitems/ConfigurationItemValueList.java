/*
 * Stand-in for the script host's API: offers the values of the selected devices that pass a filter.
 * Key "values" (comma list): "Device/Value" picks that device's value, a bare "Value" picks the value
 * type without a device tag; absent means all offered values.
 */
package de.janitza.pasw.configurationitems;

import de.janitza.pasw.configuration.spi.IConfigLoader;
import de.janitza.pasw.configuration.spi.IConfigSaver;
import de.janitza.pasw.configurationitems.spi.devicelist.IDeviceListConfigSubItem;
import de.janitza.pasw.configurationitems.spi.devicelist.valuetypelist.EValuesMode;
import de.janitza.pasw.database.DeviceInformation;
import de.janitza.pasw.device.core.value.api.tag.IDeviceTag;
import de.janitza.pasw.value.core.api.IValue;
import de.janitza.pasw.value.core.api.ValueType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ConfigurationItemValueList extends AbstractConfigurationItem {

    public static final String KEY = "values";
    private final IDeviceListConfigSubItem m_Devices;
    private final Predicate<IValue> m_Filter;
    private EValuesMode m_Mode;
    private List<IValue> m_Selected;

    public ConfigurationItemValueList(IDeviceListConfigSubItem devices, Predicate<IValue> filter) {
        m_Devices = devices;
        m_Filter = filter;
    }

    public void setValuesMode(EValuesMode mode) {
        m_Mode = mode;
    }

    /** The chosen values, or all offered ones when nothing was chosen. */
    public List<IValue> getSelectedValues() {
        return m_Selected != null ? m_Selected : offered();
    }

    private List<IValue> offered() {
        return m_Devices.getSelectedElementsList().getValue().stream()
                .flatMap(e -> e.getDeviceInformation().getDevice().getLookup().lookupAll(IValue.class).stream())
                .filter(v -> v.lookup(IDeviceTag.class).isPresent())
                .filter(m_Filter)
                .collect(Collectors.toList());
    }

    @Override
    public void load(IConfigLoader loader) {
        String names = loader.getValue(KEY, null);
        if (names == null) {
            m_Selected = null;
            return;
        }
        List<IValue> offered = offered();
        m_Selected = new ArrayList<>();
        for (String entry : names.split(",")) {
            String name = entry.trim();
            IValue found = name.contains("/")
                    ? offered.stream().filter(v -> name(v).equals(name)).findFirst().orElse(null)
                    : offered.stream().map(v -> (IValue) v.lookup(ValueType.class).get())
                            .filter(t -> name(t).equals(name)).findFirst().orElse(null);
            if (found == null) {
                throw new IllegalArgumentException("Unknown value '" + name + "' in key " + KEY + "; offered: "
                        + offered.stream().map(ConfigurationItemValueList::name).collect(Collectors.joining(",")));
            }
            m_Selected.add(found);
        }
    }

    @Override
    public void save(IConfigSaver saver) {
        if (m_Selected != null) {
            saver.putValue(KEY, m_Selected.stream().map(ConfigurationItemValueList::name).collect(Collectors.joining(",")));
        }
    }

    /** "Device/Value", or "Value" for a value without a device tag. */
    private static String name(IValue value) {
        String type = value.lookup(ValueType.class).map(ValueType::getName).orElse("?");
        return value.lookup(IDeviceTag.class)
                .map(t -> t.getDevice().getLookup().lookup(DeviceInformation.class).getName() + "/" + type)
                .orElse(type);
    }

    @Override
    protected void buildSummary() {
    }

    @Override
    public String getDisplayName() {
        return "Values";
    }

    @Override
    public String getName() {
        return "valueList";
    }
}
