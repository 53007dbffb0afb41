/*
 * Describes the report to the host's data export list: name and description from the script, a
 * fixed category, multi-device selection, recommended rating and the default export formats. A
 * preview image is read once from a branded classpath resource and shared by all instances.
 */
package de.com.jalrevia.freerange.core;

import de.janitza.pasw.configurationitems.spi.FileExtensionDescription;
import de.janitza.pasw.configurationitems.spi.rewi.IFileExtensionListFactory;
import de.janitza.pasw.scripting.gridvis.script.api.IGridVisScript;
import de.janitza.pasw.scripting.gridvis.script.api.rewi.DataExportCategory;
import de.janitza.pasw.scripting.gridvis.script.api.rewi.DataExportRating;
import de.janitza.pasw.scripting.gridvis.script.api.rewi.DeviceSelectMode;
import de.janitza.pasw.scripting.gridvis.script.api.rewi.IBrandingProvider;
import de.janitza.pasw.scripting.gridvis.script.api.rewi.IDataExportProperties;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.openide.util.Lookup;

public class ReWiProperties implements IDataExportProperties {

    /**
     * Built during class initialization, so loading the class needs an IBrandingProvider in the
     * default Lookup.
     */
    private static final String PREVIEW_PATH = "/de/com/jalrevia/freerange/Energie-Verbrauchsuebersicht_" + getBranding() + ".png";
    /**
     * Static and filled by the first instance to load successfully; later instances skip reading.
     */
    private static Image IMAGE = null;
    private final IGridVisScript m_GvScript;

    public ReWiProperties(IGridVisScript script) {
        m_GvScript = script;
        loadPreview(script);
    }

    private static String getBranding() {
        return Lookup.getDefault().lookup(IBrandingProvider.class).getBranding();
    }

    private void loadPreview(IGridVisScript script) {
        try {
            if (IMAGE == null) {
                try (InputStream resource = getClass().getResourceAsStream(PREVIEW_PATH)) {
                    IMAGE = ImageIO.read(resource);
                }
            }

        } catch (IOException ex) {
            String errMsg = String.format("Could not load preview image for data export %s", script.getDisplayName());
            Logger.getLogger(ReWiProperties.class.getName()).log(Level.SEVERE, errMsg, ex);
        }
    }

    @Override
    public String getDisplayName() {
        return m_GvScript.getDisplayName();
    }

    @Override
    public String getDescription() {
        return m_GvScript.getDescription();
    }

    @Override
    public DataExportCategory getGroup() {
        return DataExportCategory.EnergyManagement;
    }

    @Override
    public Image getPreview() {
        return IMAGE;
    }

    @Override
    public List<FileExtensionDescription> getSupportedFormats() {
        // Formats come from the host's default export list rather than from the extensions the
        // exporter checks.
        return Lookup.getDefault().lookup(IFileExtensionListFactory.class).getDefaultExtensionsForExport();
    }

    @Override
    public DeviceSelectMode getDeviceSelectMode() {
        return DeviceSelectMode.Multi;
    }

    @Override
    public DataExportRating getRating() {
        return DataExportRating.Recommended;
    }

}
