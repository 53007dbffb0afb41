/*
 * Describes the export to the host's data export list. Name and description are read from the
 * wrapped script, while group, device selection mode and rating are constants and the supported
 * formats come from a globally looked-up factory. A preview image is read from the classpath once
 * and kept in a static field, so every instance shares it. Both the branding and file-extension
 * services are taken from the default NetBeans Lookup and must be registered when this class is
 * used.
 */
package de.com.jalrevia.core;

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
     * Built once during class initialisation from the branding lookup, so the resource name
     * depends on the branding.
     */
    private static final String PREVIEW_PATH =
         "/de/com/jalrevia/Energie-Verbrauchsuebersicht_" + getBranding() + ".png";

    /**
     * Shared by all instances; it stays null until a read succeeds, and getPreview returns it as
     * it is.
     */
    private static Image IMAGE = null;

    private final IGridVisScript m_GvScript;
    
    public ReWiProperties(IGridVisScript script) {
        m_GvScript = script;
        loadPreview (script);
    }
        
    private static String getBranding () {
        // The lookup result is dereferenced directly, so an IBrandingProvider must be registered
        // for this class to initialise.
        return Lookup.getDefault().lookup(IBrandingProvider.class).getBranding ();
    }
    
    private void loadPreview (IGridVisScript script) {
        try {
            // After an IOException, or when ImageIO finds no reader and returns null, the field
            // stays null and the next instance tries again.
            if (IMAGE == null) {
                // 1st get the stream
                try (InputStream resource = getClass().getResourceAsStream(PREVIEW_PATH)) {

                    // 2nd use imageio to convert it into an image instance
                    IMAGE = ImageIO.read(resource);
                }
            }
        } catch (IOException ex) {
            // The failure is only logged with the script name; the properties object is still
            // built and getPreview returns null.
            String errMsg = String.format(
                "Could not load preview image for data export %s", script.getDisplayName());
            Logger.getLogger (ReWiProperties.class.getName()).log (Level.SEVERE, errMsg, ex);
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
        IFileExtensionListFactory fac =
             Lookup.getDefault().lookup(IFileExtensionListFactory.class);
        return fac.getDefaultExtensionsForExport();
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
