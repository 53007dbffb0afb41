/*
 * Host stand-in: the project data, read from a CSV file with the header
 * device;deleted;value;category;unit;time;energy (time an ISO local date-time in the system zone,
 * energy in the unit). Gives a script its devices, project, energy provider, value order and value
 * name formatters through the requestor setters.
 */
package host;

import de.janitza.pasw.database.DeviceInformation;
import de.janitza.pasw.device.core.value.api.tag.IDeviceTag;
import de.janitza.pasw.device.core.value.api.tag.IDeviceTagFactory;
import de.janitza.pasw.format.core.format.api.specs.SiPrefix;
import de.janitza.pasw.scripting.gridvis.script.api.IDataProvider;
import de.janitza.pasw.scripting.gridvis.script.requestor.IDevicesRequestor;
import de.janitza.pasw.scripting.gridvis.script.requestor.IHistoricalEnergyRequestor;
import de.janitza.pasw.scripting.gridvis.script.requestor.IProjectRequestor;
import de.janitza.pasw.scripting.gridvis.script.requestor.IValueComparatorRequestor;
import de.janitza.pasw.scripting.gridvis.script.requestor.IValueNameFormatterFactoryRequestor;
import de.janitza.pasw.value.core.api.IValue;
import de.janitza.pasw.value.core.api.ValueType;
import de.janitza.pasw.value.core.fluent.builder.ValueBuilder;
import de.janitza.pasw.value.core.format.IValueFormatContextProvider;
import de.janitza.pasw.value.core.format.valuename.IValueNameFormatter;
import de.janitza.pasw.value.core.format.valuename.IValueNameFormatterFactory;
import de.janitza.pasw.value.core.format.valuename.Style;
import de.janitza.pasw.value.core.historical.api.provider.IHistoricalEnergyProvider;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.netbeans.api.project.Project;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Lookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;

public final class HostData implements IDataProvider, IHistoricalEnergyProvider, IValueNameFormatterFactory {

    private record Row(DeviceInformation device, ValueType type, long timeNs, float energy) {
    }

    private final List<DeviceInformation> m_Devices = new ArrayList<>();
    private final List<Row> m_Rows = new ArrayList<>();
    private final IValueFormatContextProvider m_Formats = v -> new HostServices.FormatContext(
            type(v).getUnit(), EnumSet.of(SiPrefix.NONE, SiPrefix.KILO, SiPrefix.MEGA), 2);
    private final Project m_Project = new Project() {
        @Override
        public FileObject getProjectDirectory() {
            // Each call builds a new, empty in-memory file system and returns its root, so the
            // directory holds no files and differs from call to call, unlike a NetBeans project,
            // whose directory is the same folder on disk every time.
            return FileUtil.createMemoryFileSystem().getRoot();
        }

        @Override
        public Lookup getLookup() {
            return Lookups.singleton(m_Formats);
        }
    };
    private final Comparator<IValue> m_Order = Comparator.comparing(HostData::deviceName)
            .thenComparing(v -> type(v).getName());

    private HostData() {
    }

    /** One device per name (deleted ones too), one value type per (value, category), one value per device and type. */
    public static HostData read(Path csv) {
        HostData data = new HostData();
        Map<String, InstanceContent> contents = new HashMap<>();
        Map<String, DeviceInformation> devices = new LinkedHashMap<>();
        Map<String, ValueType> types = new HashMap<>();
        Map<String, IValue> values = new HashMap<>();
        IDeviceTagFactory tags = Lookup.getDefault().lookup(IDeviceTagFactory.class);
        List<String> lines;
        try {
            lines = Files.readAllLines(csv);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) {
                continue;
            }
            String[] f = line.split(";", -1);
            DeviceInformation dev = devices.computeIfAbsent(f[0], n -> new DeviceInformation(n,
                    Boolean.parseBoolean(f[1]), contents.computeIfAbsent(n, k -> new InstanceContent())));
            ValueType type = types.computeIfAbsent(f[2] + ";" + f[3], k -> new ValueType(f[2], f[3], f[4]));
            values.computeIfAbsent(f[0] + ";" + f[2] + ";" + f[3], k -> {
                IValue v = ValueBuilder.of(type).tagged(tags.getInstance(dev.getDevice())).build();
                contents.get(f[0]).add(v);
                return v;
            });
            Instant t = LocalDateTime.parse(f[5]).atZone(ZoneId.systemDefault()).toInstant();
            data.m_Rows.add(new Row(dev, type, t.getEpochSecond() * 1_000_000_000L + t.getNano(), Float.parseFloat(f[6])));
        }
        data.m_Devices.addAll(devices.values());
        return data;
    }

    @Override
    public void provide(Object requestor) {
        if (requestor instanceof IDevicesRequestor r) {
            r.setDevices(new ArrayList<>(m_Devices));
        }
        if (requestor instanceof IProjectRequestor r) {
            r.setProject(m_Project);
        }
        if (requestor instanceof IHistoricalEnergyRequestor r) {
            r.setHistoricalEnergyProvider(this);
        }
        if (requestor instanceof IValueComparatorRequestor r) {
            r.setIValueComparator(m_Order);
        }
        if (requestor instanceof IValueNameFormatterFactoryRequestor r) {
            r.setIValueNameFormatterFactory(this);
        }
    }

    /** Sum of the value's device rows in [startNs, endNs], NaN when there are none. */
    @Override
    public float getEnergy(IValue value, long startNs, long endNs) {
        DeviceInformation dev = value.lookup(IDeviceTag.class)
                .map(t -> t.getDevice().getLookup().lookup(DeviceInformation.class)).orElse(null);
        ValueType type = type(value);
        float sum = Float.NaN;
        for (Row r : m_Rows) {
            if (r.device() == dev && r.type() == type && r.timeNs() >= startNs && r.timeNs() <= endNs) {
                sum = Float.isNaN(sum) ? r.energy() : sum + r.energy();
            }
        }
        return sum;
    }

    @Override
    public IValueNameFormatter forValueTypeDefault() {
        return v -> type(v).getName();
    }

    @Override
    public IValueNameFormatter forValue(Style style) {
        return v -> type(v).getName();
    }

    @Override
    public IValueNameFormatter forType(Style style) {
        return v -> type(v).getCategory();
    }

    private static ValueType type(IValue value) {
        return value.lookup(ValueType.class).orElseThrow();
    }

    private static String deviceName(IValue value) {
        return value.lookup(IDeviceTag.class)
                .map(t -> t.getDevice().getLookup().lookup(DeviceInformation.class).getName()).orElse("");
    }
}
