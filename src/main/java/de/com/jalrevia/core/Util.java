/*
 * Static helpers for writing the spreadsheet: resolving a device name from a value's tags,
 * choosing the SI prefix for scaled numbers, attaching a hyperlink to one cell, and turning a
 * format context's decimal settings into a number format pattern. The formatting helpers read
 * optional specs from the context's lookup and fall back to fixed defaults when a spec is absent.
 */
package de.com.jalrevia.core;

import com.aspose.cells.Cell;
import com.aspose.cells.HyperlinkCollection;
import com.aspose.cells.Worksheet;

import de.janitza.pasw.database.DeviceInformation;
import de.janitza.pasw.device.core.value.api.tag.IDeviceTag;
import de.janitza.pasw.format.core.format.api.IFormatContext;
import de.janitza.pasw.format.core.format.api.specs.IDecimalFormatSpec;
import de.janitza.pasw.format.core.format.api.specs.IScaleSpec;
import de.janitza.pasw.format.core.format.api.specs.SiPrefix;
import de.janitza.pasw.value.core.api.IValue;

import java.util.EnumSet;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Util {
    
    public static String lookupDeviceName (IValue val) {
        // Each map step yields an empty Optional when the tag, the device's DeviceInformation or
        // its name is missing, and any such gap ends in the placeholder "Dev?".
        return val.lookup(IDeviceTag.class)
                .map (IDeviceTag::getDevice)
                .map (d -> d.getLookup ().lookup (DeviceInformation.class))
                .map (DeviceInformation::getName)
                .orElse ("Dev?");
    }
        
    /**
     * A scale range with exactly one prefix is kept as it is. Any other range is pinned to KILO on
     * the context's scale spec, so this call changes ctx. A context without a scale spec is left
     * as it is and gives KILO.
     */
    public static SiPrefix useKiloOrPresetFixed (IFormatContext ctx) {
        
        Optional<IScaleSpec> scaleSpec = ctx.lookup(IScaleSpec.class);
        if (!scaleSpec.isPresent ()) {
            return SiPrefix.KILO;
        }
        IScaleSpec scSpec = scaleSpec.get ();
        EnumSet<SiPrefix> scaleRange = scSpec.getScaleRange ();
        Logger.getLogger(Util.class.getName()).log(Level.FINE, "*** ScaleRange: {0}", scaleRange.toString());
        if (scaleRange.size() == 1) {
            return scaleRange.iterator ().next ();
        }
        scSpec.setFixedScale (SiPrefix.KILO);
        return SiPrefix.KILO;         
    }
    
    public static void setCellHyperlink (Worksheet sheet, Cell cell, String address) {
        HyperlinkCollection hyperlinks = sheet.getHyperlinks();
        // The range starts at the cell's name and spans one row and one column, so the link covers
        // just that cell.
        hyperlinks.add (cell.getName(), 1, 1, address);
    }

    static String getFormatString(IFormatContext ctx) {
        
        // Without a decimal spec three places are used. For 2 the loop builds "#,##0.00", and for
        // 3 it builds "#,##0.000". For 0, or for a negative count, it builds "#,##0" with no dot.
        int decimalPlaces = ctx.lookup(IDecimalFormatSpec.class)
                .map (IDecimalFormatSpec::getMinimumFractionDigits)
                .orElse (3);
        
        StringBuilder sb = new StringBuilder ("#,##0");
        if (decimalPlaces>0) {
            sb.append (".");
        }
        for (int i=0; i<decimalPlaces; i++) {
            sb.append ("0");
        }
        return sb.toString ();
    }
}
