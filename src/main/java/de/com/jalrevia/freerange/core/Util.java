package de.com.jalrevia.freerange.core;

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

public class Util {

    public static String lookupDeviceName(IValue val) {
        // Falls back to "Dev?" when the value has no device tag, device information or name.
        return val.lookup(IDeviceTag.class)
                .map(IDeviceTag::getDevice)
                .map(d -> d.getLookup().lookup(DeviceInformation.class))
                .map(DeviceInformation::getName).orElse("Dev?");
    }
    
    /**
     * Returns the preset scale when its range holds exactly one prefix; otherwise the context is
     * forced to kilo. A context without a scale spec is left as it is and gives kilo.
     */
    public static SiPrefix useKiloOrPresetFixed(IFormatContext ctx){
        Optional<IScaleSpec> scaleSpec = ctx.lookup(IScaleSpec.class);
        if (!scaleSpec.isPresent()) {
            return SiPrefix.KILO;
        }
        
        // Ha! a presetted scalespec. Check whether it is fixed scaling
        IScaleSpec scSpec = scaleSpec.get();
        EnumSet<SiPrefix> scaleRange = scSpec.getScaleRange();
        if (scaleRange.size() == 1) {
            // no range, therefore fixed scaling.
            return scaleRange.iterator().next();
        }

        scSpec.setFixedScale(SiPrefix.KILO);
        return SiPrefix.KILO;
    }
    
    public static void setCellHyperlink(Worksheet sheet, Cell cell, String address) {
        HyperlinkCollection hyperlinks = sheet.getHyperlinks();
        hyperlinks.add(cell.getName(), 1, 1, address);
    }

    /**
     * Builds a spreadsheet number format with thousands separators, e.g. 2 decimals give
     * "#,##0.00" and 0 give "#,##0"; without a decimal spec, 3 decimals are used.
     */
    static String getFormatString( IFormatContext ctx ) {
        int decimalPlaces = ctx.lookup(IDecimalFormatSpec.class).map( IDecimalFormatSpec::getMinimumFractionDigits ).orElse(3);

        StringBuilder sb = new StringBuilder("#,##0");
        if ( decimalPlaces > 0 ) {
            sb.append(".");
        }

        for ( int i=0; i<decimalPlaces; i++ ) {
            sb.append("0");
        }

        return sb.toString();
    }

}
