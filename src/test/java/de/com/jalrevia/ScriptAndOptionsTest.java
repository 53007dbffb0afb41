/*
 * Checks both scripts from the host's side. Their metadata is found through the default Lookup.
 * The output-file item loses its Modify action once patchOutputModes has run. The options item
 * stores the sorting in Settings and loads it back. The Swing panel built by the item's component
 * factory shows the sorting options and writes the chosen index back to the item. Each test loops
 * over SCRIPTS, so a failure names the script through the assert message or the stack trace.
 */
package de.com.jalrevia;

import de.com.jalrevia.core.api.IOptionsConfigurationItem;
import de.janitza.pasw.configuration.spi.IConfigSubComponentFactory;
import de.janitza.pasw.configuration.spi.IProvidesComponentFactory;
import de.janitza.pasw.configurationitems.ConfigurationItemOutputFile;
import de.janitza.pasw.configurationitems.spi.FileAction;
import de.janitza.pasw.scripting.gridvis.script.api.IGridVisScript;
import de.janitza.pasw.scripting.gridvis.script.api.rewi.DataExportCategory;
import de.janitza.pasw.scripting.gridvis.script.api.rewi.DataExportRating;
import de.janitza.pasw.scripting.gridvis.script.api.rewi.DeviceSelectMode;
import de.janitza.pasw.scripting.gridvis.script.api.rewi.IDataExportProperties;

import host.HostData;
import host.ScriptHost;
import host.Settings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.util.Lookup;

import static de.com.jalrevia.ReportFixture.FREE_RANGE;
import static de.com.jalrevia.ReportFixture.YEARLY;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ScriptAndOptionsTest {

    /**
     * The size of this list is also compared with the number of registered scripts, so a newly
     * registered script must be added here too.
     */
    private static final List<String> SCRIPTS = List.of(YEARLY, FREE_RANGE);

    @TempDir
    Path m_Dir;

    @Test
    void scriptsDescribeThemselvesToTheHost() {
        // The default Lookup must hold exactly as many IGridVisScript services as there are names
        // in SCRIPTS; one extra registered script fails this test.
        assertEquals(SCRIPTS.size(), Lookup.getDefault().lookupAll(IGridVisScript.class).size());
        for (String name : SCRIPTS) {
            IGridVisScript script = ScriptHost.find(name);
            // The ReWi properties must give the same display name and description as the script
            // itself.
            IDataExportProperties props = script.getReWiProperties();
            assertFalse(script.getDisplayName().isBlank());
            assertEquals(script.getDisplayName(), props.getDisplayName());
            assertEquals(script.getDescription(), props.getDescription());
            // Image.getWidth with a null observer returns −1 while the width is not yet known, so
            // a positive width means the preview image is loaded.
            assertTrue(props.getPreview().getWidth(null) > 0);
            // The extensions are flattened in the order the formats are listed, so the order of
            // the formats matters here as well as the set.
            assertEquals(List.of(".xlsx", ".xls", ".pdf"), props.getSupportedFormats().stream()
                    .flatMap(f -> Arrays.stream(f.getExtensions())).collect(Collectors.toList()));
            assertEquals(DataExportCategory.EnergyManagement, props.getGroup());
            assertEquals(DataExportRating.Recommended, props.getRating());
            assertEquals(DeviceSelectMode.Multi, props.getDeviceSelectMode());
        }
    }

    @Test
    void patchOutputModesRemovesModify() throws Exception {
        // The extra action=Modify line follows the fixture's action=Overwrite, and the assert
        // below shows that the load picks up Modify.
        Settings modify = new Settings(ReportFixture.settings(m_Dir, "r.xlsx", "A/Energy", 0, "action=Modify"));
        for (String name : SCRIPTS) {
            IGridVisScript script = ScriptHost.find(name);
            // The first output-file item among the items the script creates from the fixture CSV.
            ConfigurationItemOutputFile output = (ConfigurationItemOutputFile) script
                    .createConfigurationItems(HostData.read(ReportFixture.csv(m_Dir))).stream()
                    .filter(ConfigurationItemOutputFile.class::isInstance).findFirst().get();
            output.load(modify);
            assertEquals(FileAction.Modify, output.getFileAction().getValue());
            // The method is looked up by name with getMethod, which finds only public methods, so
            // patchOutputModes must stay public and keep this signature.
            script.getClass().getMethod("patchOutputModes", ConfigurationItemOutputFile.class).invoke(script, output);
            // After the patch, loading the same Modify settings throws IllegalArgumentException,
            // which shows Modify is no longer an accepted action.
            assertThrows(IllegalArgumentException.class, () -> output.load(modify));
        }
    }

    @Test
    void optionsItemSavesAndLoadsTheSorting() throws Exception {
        for (String name : SCRIPTS) {
            Path file = m_Dir.resolve(name + ".properties");
            IOptionsConfigurationItem saved = ReportFixture.options(name, m_Dir);
            saved.getSorting().setValue(2);
            Settings settings = new Settings(file);
            saved.save(settings);
            // Store writes the settings to the file, so the Settings objects built below read back
            // what was saved.
            settings.store();

            // A fresh item is created from new host data, so the value 2 can only come from the
            // file.
            IOptionsConfigurationItem loaded = ReportFixture.options(name, m_Dir);
            loaded.load(new Settings(file));
            assertEquals(2, loaded.getSorting().getValue());

            // A non-numeric sorting value leaves the previously loaded 2 in place; the load
            // neither resets it nor throws.
            Files.writeString(file, "Energyreprot.Options.Sorting=first\n");
            loaded.load(new Settings(file));
            assertEquals(2, loaded.getSorting().getValue());
        }
    }

    @Test
    void panelListsTheOptionsAndSetsTheChoice() throws Exception {
        for (String name : SCRIPTS) {
            IOptionsConfigurationItem item = ReportFixture.options(name, m_Dir);
            // Picks the first factory whose target class accepts this item; when none matches the
            // result is null, and the assert reports the script name.
            IConfigSubComponentFactory factory = ((IProvidesComponentFactory) item).getComponentFactoryLookup()
                    .lookupAll(IConfigSubComponentFactory.class).stream()
                    .filter(f -> f.getTargetClass().isInstance(item)).findFirst().orElse(null);
            assertNotNull(factory, name);
            // The panel is built and used on the event dispatch thread. invokeAndWait wraps
            // anything thrown inside it, failed asserts included, in an InvocationTargetException,
            // so the test still fails.
            SwingUtilities.invokeAndWait(() -> {
                JComponent panel = factory.createNew(item);
                @SuppressWarnings("unchecked")
                JComboBox<String> box = (JComboBox<String>) Arrays.stream(panel.getComponents())
                        .filter(JComboBox.class::isInstance).findFirst().get();
                String[] shown = new String[box.getItemCount()];
                Arrays.setAll(shown, box::getItemAt);
                assertArrayEquals(item.getSortingOptions(), shown);
                // Selecting index 3 must set the item's sorting to 3 at once, so the box index
                // maps directly onto the sorting value.
                box.setSelectedIndex(3);
                assertEquals(3, item.getSorting().getValue());
            });
        }
    }
}
