/*
 * Stand-in for the script host's API: the output file of an export. Key "file" is the path (used as
 * is), key "action" a FileAction name, accepted only while m_AllFileActions holds it.
 */
package de.janitza.pasw.configurationitems;

import de.janitza.pasw.configuration.Element;
import de.janitza.pasw.configuration.spi.IConfigLoader;
import de.janitza.pasw.configuration.spi.IConfigSaver;
import de.janitza.pasw.configurationitems.spi.FileAction;
import de.janitza.pasw.configurationitems.spi.FileExtensionDescription;

import java.util.EnumSet;
import java.util.List;

public class ConfigurationItemOutputFile extends AbstractConfigurationItem {

    public static final String KEY_FILE = "file";
    public static final String KEY_ACTION = "action";
    private final EnumSet<FileAction> m_AllFileActions = EnumSet.allOf(FileAction.class);
    private final Element<String> m_File = new Element<>(KEY_FILE);
    private final Element<FileAction> m_FileAction = new Element<>(KEY_ACTION);

    /** The two flags of the host's item have no effect in the stand-in. */
    public ConfigurationItemOutputFile(List<FileExtensionDescription> extensions, boolean flag1, boolean flag2) {
        m_File.setInitialValue("export" + extensions.get(0).getExtensions()[0]);
        m_FileAction.setDefaultValue(FileAction.Overwrite);
        m_FileAction.setInitialValue(FileAction.Overwrite);
        putElementAndAddPCListener(m_File);
        putElementAndAddPCListener(m_FileAction);
        initWithDefaults();
    }

    public Element<FileAction> getFileAction() {
        return m_FileAction;
    }

    public String getComputedFilename() {
        return m_File.getValue();
    }

    @Override
    public void load(IConfigLoader loader) {
        m_File.setValue(loader.getValue(KEY_FILE, m_File.getValue()));
        FileAction action = FileAction.valueOf(loader.getValue(KEY_ACTION, m_FileAction.getValue().name()));
        if (!m_AllFileActions.contains(action)) {
            throw new IllegalArgumentException("File action " + action + " is not offered; offered: " + m_AllFileActions);
        }
        m_FileAction.setValue(action);
    }

    @Override
    public void save(IConfigSaver saver) {
        saver.putValue(KEY_FILE, m_File.getValue());
        saver.putValue(KEY_ACTION, m_FileAction.getValue().name());
    }

    @Override
    protected void buildSummary() {
    }

    @Override
    public String getDisplayName() {
        return "Output file";
    }

    @Override
    public String getName() {
        return "outputFile";
    }
}
