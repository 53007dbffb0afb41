/*
 * Host stand-in: starts the scripts as the script host would, from the command line.
 * list | run <uniqueName> <data.csv> <settings.properties> | wizard <uniqueName> <data.csv> <settings.properties>
 */
package host;

import de.janitza.pasw.configuration.spi.IConfigSubComponentFactory;
import de.janitza.pasw.configuration.spi.IConfigurationItem;
import de.janitza.pasw.configuration.spi.IProvidesComponentFactory;
import de.janitza.pasw.configurationitems.ConfigurationItemOutputFile;
import de.janitza.pasw.scripting.gridvis.script.api.IGridVisScript;
import de.janitza.pasw.scripting.gridvis.script.api.rewi.IDataExportProperties;

import java.awt.Image;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.openide.util.Lookup;

public final class ScriptHost {

    private ScriptHost() {
    }

    public static void main(String[] args) {
        try {
            if (args.length == 1 && args[0].equals("list")) {
                list();
            } else if (args.length == 4 && (args[0].equals("run") || args[0].equals("wizard"))) {
                System.out.println(run(args[1], Path.of(args[2]), Path.of(args[3]), args[0].equals("wizard")));
                // the dialog's shared owner frame keeps the AWT thread alive
                System.exit(0);
            } else {
                throw new IllegalArgumentException("Usage: list | run <uniqueName> <data.csv> <settings.properties>"
                        + " | wizard <uniqueName> <data.csv> <settings.properties>");
            }
        } catch (Exception e) {
            System.err.println(e.getMessage() != null ? e.getMessage() : e.toString());
            System.exit(1);
        }
    }

    private static void list() {
        for (IGridVisScript s : Lookup.getDefault().lookupAll(IGridVisScript.class)) {
            IDataExportProperties p = s.getReWiProperties();
            Image img = p.getPreview();
            System.out.printf("%s%n  name: %s%n  description: %s%n  group: %s, rating: %s, device select mode: %s%n"
                    + "  formats: %s%n  preview: %s%n", s.getUniqueName(), s.getDisplayName(), s.getDescription(),
                    p.getGroup(), p.getRating(), p.getDeviceSelectMode(),
                    p.getSupportedFormats().stream().flatMap(f -> Arrays.stream(f.getExtensions()))
                            .collect(Collectors.joining(" ")),
                    img == null ? "none" : img.getWidth(null) + " x " + img.getHeight(null));
        }
    }

    /** The script registered in the default lookup under this unique name. */
    public static IGridVisScript find(String uniqueName) {
        Collection<? extends IGridVisScript> all = Lookup.getDefault().lookupAll(IGridVisScript.class);
        return all.stream().filter(s -> s.getUniqueName().equals(uniqueName)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown script '" + uniqueName + "'; known: "
                        + all.stream().map(IGridVisScript::getUniqueName).collect(Collectors.joining(", "))));
    }

    /**
     * Creates the script's items from the CSV data, loads them from the settings file (then, for a
     * wizard, shows their option dialogs), executes the script, saves the items back into the
     * settings file and returns the output item's file name.
     */
    public static String run(String uniqueName, Path csv, Path settings, boolean wizard) throws Exception {
        IGridVisScript script = find(uniqueName);
        List<IConfigurationItem> items = script.createConfigurationItems(HostData.read(csv));
        Settings stored = new Settings(settings);
        items.forEach(i -> i.load(stored));
        if (wizard) {
            for (IConfigurationItem item : items) {
                if (item instanceof IProvidesComponentFactory p) {
                    showDialog(p, item);
                }
            }
        }
        script.execute(cls -> items.stream().filter(cls::isInstance).findFirst().orElse(null));
        items.forEach(i -> i.save(stored));
        stored.store();
        return items.stream().filter(ConfigurationItemOutputFile.class::isInstance)
                .map(i -> ((ConfigurationItemOutputFile) i).getComputedFilename()).findFirst().orElse(null);
    }

    /** Shows, modal on the EDT, the panel of the first factory that accepts the item. */
    private static void showDialog(IProvidesComponentFactory provider, IConfigurationItem item) throws Exception {
        IConfigSubComponentFactory factory = provider.getComponentFactoryLookup()
                .lookupAll(IConfigSubComponentFactory.class).stream()
                .filter(f -> f.getTargetClass().isInstance(item)).findFirst().orElse(null);
        if (factory == null) {
            return;
        }
        try {
            SwingUtilities.invokeAndWait(() -> {
                JComponent panel = factory.createNew(item);
                JOptionPane.showMessageDialog(null, panel, panel.getName(), JOptionPane.PLAIN_MESSAGE);
            });
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception x ? x : e;
        }
    }
}
