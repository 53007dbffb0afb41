/*
 * A GridVis script that builds the wizard's configuration items and, when run, prepares the
 * selected historical energy values and hands them to YearlyJalreViaExporter. The host injects
 * services through the requestor setters when createConfigurationItems calls
 * provider.provide(this). The device list is used right there, while the project, energy provider,
 * comparator and name formatter factory are read in execute. In execute the four items are fetched
 * by class, a sorted copy of the selected values is expanded so that each carries a device tag,
 * and the result goes to the exporter.
 */
package de.com.jalrevia.core;

import de.com.jalrevia.core.conf.OptionsConfigurationItemImpl;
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

public class YearlyJalreVia implements 
    IGridVisScript, IDevicesRequestor, IProjectRequestor, IHistoricalEnergyRequestor,
    IValueComparatorRequestor, IValueNameFormatterFactoryRequestor {

    /**
     * Holds the list as injected, deleted devices included; createConfigurationItems filters them
     * out.
     */
    private List<DeviceInformation> m_Devices;
    private IHistoricalEnergyProvider m_EnergyProv;
    private Project m_Project;
    private Comparator<IValue> m_Comparator;
    private IValueNameFormatterFactory m_ValueNameFormatFac;

    @Override
    public List<IConfigurationItem> createConfigurationItems(IDataProvider provider) {

        // Lets the host call the requestor setters on this object; m_Devices is read on the next
        // statement, so this call has to come first.
        provider.provide(this);

        IDeviceListConfigSubItem cfgDev = new ConfigurationItemDeviceList (
            m_Devices.stream()
                .filter (d -> !d.isDeleted())
                .collect (Collectors.toList()));
        
        // The value list takes its devices from cfgDev and offers only values tagged with category
        // consumption or devicedefined.
        ConfigurationItemValueList cfgHistValues = new ConfigurationItemValueList (
           cfgDev, RelationService.hasTags(TagBuilder.category("consumption"))
                .or(RelationService.hasTags(TagBuilder.category("devicedefined")))
        );
        // Sets the list to historical energy mode, which matches the historical energy provider
        // passed to the exporter in execute.
        cfgHistValues.setValuesMode(EValuesMode.HIST_ENERGY);
        
        OptionsConfigurationItemImpl cfgOptions = new OptionsConfigurationItemImpl();
        
        // Only Excel 2007, Excel 97-2003 and PDF output are offered, in that order.
        FileExtensionDescription[] fileExtensions = {
            FileExtensionDescription.createExcel2007(),
            FileExtensionDescription.createExcel97_2003(),
            FileExtensionDescription.createPDF()
        };
        
        ConfigurationItemOutputFile cfgOutputFile =
                new ConfigurationItemOutputFile(Arrays.asList(fileExtensions), 
                        false, true);
        
        // execute fetches each of these items by its class, so each item type appears once in the
        // list.
        return Arrays.asList(
            cfgDev,
            cfgHistValues,
            cfgOptions,
            cfgOutputFile
        );
    }

    /*
     * Removes FileAction.Modify from the output file item's private action set via reflection.
     */ 
    public void patchOutputModes (ConfigurationItemOutputFile cfgOutputFile) {
        try {

            // getDeclaredFields lists only fields declared by the runtime class itself, so a field
            // of that name declared in a superclass is not found and nothing is removed.
            for (Field field : cfgOutputFile.getClass().getDeclaredFields()) {
                if ("m_AllFileActions".equals(field.getName())) {
                    field.setAccessible(true);
                    @SuppressWarnings("element-type-mismatch")
                    EnumSet set = (EnumSet) field.get(cfgOutputFile);
                    // The set is changed in place inside the item, so every later reader of that
                    // field sees it without Modify.
                    set.remove(FileAction.Modify);
                    Logger.getLogger(YearlyJalreVia.class.getName()).log(Level.FINE,
                     "Field Name --> {0}\tField Type --> {1}\tField Value --> {2}", 
                        new Object[]{field.getName(), field.getType().getName(), field.get(cfgOutputFile)});
                }

            }
        } catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
            // Failures are logged and not rethrown; the item then keeps all its file actions.
            Logger.getLogger(YearlyJalreVia.class.getName()).log(Level.WARNING, 
                "Error hiding FileAction MODIFY in Wizard", e);
        }
    }

    @Override
    public void execute(IGridVisScriptConfiguration conf) 
            throws Exception {

        Logger.getLogger(YearlyJalreVia.class.getName()).log(Level.INFO,
               "Running export: {0}", new Date());

        // Each item is looked up by its class, and the casts rely on the item types built in
        // createConfigurationItems.
        IDeviceListConfigSubItem cfgDevices = (IDeviceListConfigSubItem) conf
            .getConfigurationItem(IDeviceListConfigSubItem.class);
        
        ConfigurationItemValueList cfgHist = (ConfigurationItemValueList) conf
             .getConfigurationItem (ConfigurationItemValueList.class);
        List<IValue> values = cfgHist.getSelectedValues();        
        
        ConfigurationItemOutputFile cfgOutput =
                (ConfigurationItemOutputFile) conf.getConfigurationItem(ConfigurationItemOutputFile.class);
        
        OptionsConfigurationItemImpl cfgOptions = (OptionsConfigurationItemImpl) conf
             .getConfigurationItem (OptionsConfigurationItemImpl.class);

        FileAction fileAction = cfgOutput.getFileAction().getValue();

        // The format context provider comes from the project's lookup, so setProject must have run
        // before execute.
        IValueFormatContextProvider vFormatCtxPro = m_Project.getLookup()
             .lookup(IValueFormatContextProvider.class);
        
        // The chosen file action and computed file name go to the exporter factory together with
        // the options item and the injected services.
        YearlyJalreViaExporter exporter = 
            YearlyJalreViaExporter.getExporter (vFormatCtxPro,
             m_ValueNameFormatFac, m_EnergyProv, cfgOptions, fileAction,
         cfgOutput.getComputedFilename());

        IDeviceTagFactory devTagFac =
               Lookup.getDefault().lookup(IDeviceTagFactory.class);
        
        // Sorting a copy leaves the list returned by the value item unchanged; m_Comparator
        // decides the export order.
        List<IValue> valuesSorted = new ArrayList<> (values);
        Collections.sort (valuesSorted, m_Comparator);

        List<IValue> valuesPrepared = new ArrayList<> (valuesSorted.size());
        
        // values without a device tag are expanded into one value per selected device
        valuesSorted.stream().forEach (value -> {
            Optional<IDeviceTag> optDev = value.lookup (IDeviceTag.class);
            // Example: with sorted values A (device-tagged) and B (untagged) and three selected
            // devices, valuesPrepared becomes A, B for device 1, B for device 2 and B for device
            // 3. With no device selected, B is dropped.
            if (optDev.isPresent ()) {
                valuesPrepared.add (value);
            } else {

                // ValueBuilder.of(value).tagged(devTag) builds a new value for each device; the
                // untagged original itself is never added.
                cfgDevices.getSelectedElementsList().getValue()
                .stream ()
                .map (cfgDevice -> devTagFac.getInstance(
                    cfgDevice.getDeviceInformation().getDevice()))
                .map (devTag -> ValueBuilder.of (value).tagged(devTag).build())
                .forEach (valueForDevice -> valuesPrepared.add(valueForDevice));
            }
        });
        
        // Every value the exporter receives carries a device tag, either its own or one added
        // above.
        exporter.execute (valuesPrepared);
    }

    @Override
    public IDataExportProperties getReWiProperties() {
        // A new properties object is created on each call, but the preview image is still read
        // only once because it is cached statically.
        return new ReWiProperties(this);
    }

    @Override
    public String getDisplayName() {
        // Display name and description come from the Bundle keys Title and Desc, and
        // ReWiProperties shows them through this script.
        return Bundle.Title();
    }

    @Override
    public String getUniqueName() {
        // A constant identifier that, unlike the display name, does not depend on the locale.
        return "JalreVia-LastWithCurrentYearComparison";
    }

    @Override
    public String getDescription() {
        return Bundle.Desc();
    }

    @Override
    public void setDevices(List<DeviceInformation> value) {
        m_Devices = value;
    }

    /**
     * These setters only store the injected services; execute reads each of them, so all must be
     * set before it runs.
     */
    @Override
    public void setHistoricalEnergyProvider(IHistoricalEnergyProvider provider) {
        this.m_EnergyProv = provider;
    }

    @Override
    public void setProject(Project project) {
        this.m_Project = project;
    }

    @Override
    public void setIValueComparator(Comparator<IValue> comparator) {
        this.m_Comparator = comparator;
    }

    @Override
    public void setIValueNameFormatterFactory(IValueNameFormatterFactory valNameFormatterFactory) {
        m_ValueNameFormatFac = valNameFormatterFactory;
    }
}
