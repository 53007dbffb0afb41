/*
 * Exports historical energy values over two freely chosen time ranges. createConfigurationItems
 * lets the data provider fill the fields through the requestor setters, then builds the items:
 * device list, value list, two time ranges, options and output file. execute reads those item
 * types back from the configuration, sorts the selected values and gives each value without a
 * device tag one copy per selected device. It then passes them, with both ranges and the file
 * settings, to FreeRangeJalreViaExporter. execute reads m_Project, m_Comparator, m_EnergyProv and
 * m_ValueNameFormatFac, so these must already be set when it runs.
 */
package de.com.jalrevia.freerange.core;

import de.com.jalrevia.freerange.core.conf.OptionsConfigurationItemImpl;
import de.janitza.pasw.configuration.spi.IConfigurationItem;
import de.janitza.pasw.configurationitems.ConfigurationItemDeviceList;
import de.janitza.pasw.configurationitems.ConfigurationItemOutputFile;
import de.janitza.pasw.configurationitems.ConfigurationItemValueList;
import de.janitza.pasw.configurationitems.spi.FileAction;
import de.janitza.pasw.configurationitems.spi.FileExtensionDescription;
import de.janitza.pasw.configurationitems.spi.devicelist.IDeviceListConfigSubItem;
import de.janitza.pasw.configurationitems.spi.devicelist.valuetypelist.EValuesMode;
import de.janitza.pasw.database.DeviceInformation;
import de.janitza.pasw.device.core.value.api.tag.IDeviceTag;
import de.janitza.pasw.device.core.value.api.tag.IDeviceTagFactory;
import de.janitza.pasw.scripting.gridvis.script.api.IDataProvider;
import de.janitza.pasw.scripting.gridvis.script.api.IGridVisScript;
import de.janitza.pasw.scripting.gridvis.script.api.IGridVisScriptConfiguration;
import de.janitza.pasw.scripting.gridvis.script.api.rewi.IDataExportProperties;
import de.janitza.pasw.scripting.gridvis.script.requestor.IDevicesRequestor;
import de.janitza.pasw.scripting.gridvis.script.requestor.IHistoricalEnergyRequestor;
import de.janitza.pasw.scripting.gridvis.script.requestor.IProjectRequestor;
import de.janitza.pasw.scripting.gridvis.script.requestor.IValueComparatorRequestor;
import de.janitza.pasw.scripting.gridvis.script.requestor.IValueNameFormatterFactoryRequestor;
import de.janitza.pasw.value.core.api.IValue;
import de.janitza.pasw.value.core.fluent.builder.TagBuilder;
import de.janitza.pasw.value.core.fluent.builder.ValueBuilder;
import de.janitza.pasw.value.core.fluent.relation.RelationService;
import de.janitza.pasw.value.core.format.IValueFormatContextProvider;
import de.janitza.pasw.value.core.format.valuename.IValueNameFormatterFactory;
import de.janitza.pasw.value.core.historical.api.provider.IHistoricalEnergyProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.netbeans.api.project.Project;
import org.openide.util.Lookup;

public class FreeRangeJalreVia implements IGridVisScript,IDevicesRequestor, IProjectRequestor, IHistoricalEnergyRequestor, IValueComparatorRequestor, IValueNameFormatterFactoryRequestor {

    /**
     * Set only through the setters at the end of the class; the device list may include deleted
     * devices, which createConfigurationItems filters out.
     */
    private List<DeviceInformation> m_Devices;
    private IHistoricalEnergyProvider m_EnergyProv;
    private Project m_Project;
    private Comparator<IValue> m_Comparator;
    private IValueNameFormatterFactory m_ValueNameFormatFac;

    public List<IConfigurationItem> createConfigurationItems(IDataProvider provider) {
        // Gives the provider this object so it can call the requestor setters; m_Devices must be
        // non-null after this call, or the stream below throws.
        provider.provide(this);

        // Only devices not flagged as deleted are offered for selection.
        IDeviceListConfigSubItem cfgDev = new ConfigurationItemDeviceList(m_Devices.stream().filter(d -> !d.isDeleted()).collect(Collectors.toList()));

        // The value list takes the device item as its source and accepts a value carrying either a
        // "consumption" or a "devicedefined" category tag.
        ConfigurationItemValueList cfgHistValues = new ConfigurationItemValueList(cfgDev, RelationService.hasTags(TagBuilder.category("consumption")).or(RelationService.hasTags(TagBuilder.category("devicedefined"))));
        // Limits the list to historical energy values, which matches the historical energy
        // provider later handed to the exporter.
        cfgHistValues.setValuesMode(EValuesMode.HIST_ENERGY);
        OptionsConfigurationItemImpl cfgOptions = new OptionsConfigurationItemImpl();

        final FileExtensionDescription[] FILE_EXTENSIONS = new FileExtensionDescription[]{
            FileExtensionDescription.createExcel2007(),
            FileExtensionDescription.createExcel97_2003(),
            FileExtensionDescription.createPDF()
        };
        // Offers Excel 2007, Excel 97-2003 and PDF as output formats.
        ConfigurationItemOutputFile cfgOutputFile = new ConfigurationItemOutputFile(Arrays.asList(FILE_EXTENSIONS), false, true);
        // Two separate subclasses rather than two instances of one class, so execute can fetch
        // each range by its own class.
        ConfigurationItemTimerange1 cfgTimerange1 = new ConfigurationItemTimerange1();
        ConfigurationItemTimerange2 cfgTimerange2 = new ConfigurationItemTimerange2();
        // The device item comes before the value list that was built from it.
        return Arrays.asList(cfgDev, cfgHistValues, cfgTimerange1, cfgTimerange2, cfgOptions, cfgOutputFile);
    }

    /**
     * Removes the "Modify" file action from the output file item via reflection.
     */
    @SuppressWarnings("unchecked")
    public void patchOutputModes(ConfigurationItemOutputFile cfgOutputFile){
        try {
            // getDeclaredFields covers only fields declared on the runtime class itself, so a
            // field with this name declared on a superclass is not found and nothing is removed.
            for (Field field : cfgOutputFile.getClass().getDeclaredFields()) {
                if("m_AllFileActions".equals(field.getName())){
                    field.setAccessible(true);
                    // field.get returns the item's own set, so the removal below changes the item
                    // directly.
                    EnumSet set = (EnumSet) field.get(cfgOutputFile);
                    
                    set.remove(FileAction.Modify);
                    Logger.getLogger(FreeRangeJalreVia.class.getName()).log(Level.FINE, "Field Name --> {0}\tField Type --> {1}\tField Value --> {2}", new Object[]{field.getName(), field.getType().getName(), field.get(cfgOutputFile)});
                }
                
            }

        } catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
            // Reflection failures are logged and swallowed, and the item keeps all of its file
            // actions.
            Logger.getLogger(FreeRangeJalreVia.class.getName()).log(Level.WARNING, "Error hiding FileAction MODIFY in Wizard", e);
        }

    }

    public void execute(IGridVisScriptConfiguration conf) throws Exception {
        Logger.getLogger(FreeRangeJalreVia.class.getName()).log(Level.INFO, "Running export: {0}", new Date());

        // Items are looked up by class, which is why the two time ranges need distinct classes.
        IDeviceListConfigSubItem cfgDevices = (IDeviceListConfigSubItem) conf.getConfigurationItem(IDeviceListConfigSubItem.class);
        ConfigurationItemValueList cfgHist = (ConfigurationItemValueList) conf.getConfigurationItem(ConfigurationItemValueList.class);
        List<IValue> values = cfgHist.getSelectedValues();
        ConfigurationItemOutputFile cfgOutput = (ConfigurationItemOutputFile) conf.getConfigurationItem(ConfigurationItemOutputFile.class);
        FileAction fileAction = cfgOutput.getFileAction().getValue();

        ConfigurationItemTimerange1 cfgTimerange1 = (ConfigurationItemTimerange1) conf.getConfigurationItem(ConfigurationItemTimerange1.class);
        ConfigurationItemTimerange2 cfgTimerange2 = (ConfigurationItemTimerange2) conf.getConfigurationItem(ConfigurationItemTimerange2.class);
        // The four bounds reach the exporter unchanged, in the order first start, first end,
        // second start, second end.
        long t1start = cfgTimerange1.getActualStartTime();
        long t1end = cfgTimerange1.getActualEndTime();
        long t2start = cfgTimerange2.getActualStartTime();
        long t2end = cfgTimerange2.getActualEndTime();

        OptionsConfigurationItemImpl cfgOptions = (OptionsConfigurationItemImpl) conf.getConfigurationItem(OptionsConfigurationItemImpl.class);

        // The format context comes from the project's lookup, so m_Project must have been set by
        // the provider.
        IValueFormatContextProvider vFormatCtxPro = m_Project.getLookup().lookup(IValueFormatContextProvider.class);

        FreeRangeJalreViaExporter report = FreeRangeJalreViaExporter.getExporter(vFormatCtxPro, m_ValueNameFormatFac, m_EnergyProv, cfgOptions, fileAction, cfgOutput.getComputedFilename(), t1start, t1end, t2start, t2end);

        IDeviceTagFactory devTagFac = Lookup.getDefault().lookup(IDeviceTagFactory.class);

        // Sorting a copy leaves the list returned by the value item unchanged.
        List<IValue> valuesSorted = new ArrayList<>(values);
        Collections.sort(valuesSorted, m_Comparator);

        // Values without a device tag are expanded into one value per selected device
        List<IValue> valuesPrepared = new ArrayList<>(valuesSorted.size());
        // Output order follows the sorted values. For example, with sorted values A (tagged), B
        // (untagged) and three selected devices d1, d2, d3, the result is A, B@d1, B@d2, B@d3.
        valuesSorted.forEach((value) -> {
            Optional<IDeviceTag> optDev = value.lookup(IDeviceTag.class);
            if (optDev.isPresent()) {
                valuesPrepared.add(value);
            } else {
                // Each copy of the value is tagged with one selected device's tag, in the order of
                // the device selection; if no device is selected, the untagged value is dropped.
                cfgDevices.getSelectedElementsList().getValue().stream()
                        .map((cfgDevice) -> cfgDevice.getDeviceInformation())
                        .map((dev) -> devTagFac.getInstance(dev.getDevice()))
                        .map((devTag) -> ValueBuilder.of(value).tagged(devTag).build())
                        .forEachOrdered((valueForDevice) -> {
                            valuesPrepared.add(valueForDevice);
                        });
            }
        });

        // The exporter receives only values that each carry a device tag.
        report.execute(valuesPrepared);
    }

    @Override
    public String getDisplayName() {
        // Title and description come from the localized bundle.
        return Bundle.Title();
    }

    public String getUniqueName() {
        // Fixed identifier, independent of the localized display name.
        return "FreeRangeJalreVia";
    }

    @Override
    public String getDescription() {
        return Bundle.Desc();
    }

    public IDataExportProperties getReWiProperties() {
        // Passes this script instance to the ReWiProperties constructor.
        return new ReWiProperties(this);
    }

    public void setDevices(List<DeviceInformation> devices) {
        m_Devices = devices;
    }

    public void setHistoricalEnergyProvider(IHistoricalEnergyProvider energyProv) {
        this.m_EnergyProv = energyProv;
    }

    public void setProject(Project project) {
        this.m_Project = project;
    }

    public void setIValueComparator(Comparator<IValue> comp) {
        this.m_Comparator = comp;
    }

    public void setIValueNameFormatterFactory(IValueNameFormatterFactory valNameFormatterFactory) {
        this.m_ValueNameFormatFac = valNameFormatterFactory;
    }
}
