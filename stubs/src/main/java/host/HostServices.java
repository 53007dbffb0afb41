/*
 * Host stand-in: the services the script host offers in the default lookup (branding, export file
 * types, float formats, device tags), and the format context it hands out per value.
 */
package host;

import de.janitza.pasw.configurationitems.spi.FileExtensionDescription;
import de.janitza.pasw.configurationitems.spi.rewi.IFileExtensionListFactory;
import de.janitza.pasw.database.DeviceInformation;
import de.janitza.pasw.device.core.value.api.tag.IDeviceTag;
import de.janitza.pasw.device.core.value.api.tag.IDeviceTagFactory;
import de.janitza.pasw.format.core.format.api.IFloatFormat;
import de.janitza.pasw.format.core.format.api.IFormatContext;
import de.janitza.pasw.format.core.format.api.factory.IFloatFormatFactory;
import de.janitza.pasw.format.core.format.api.specs.IDecimalFormatSpec;
import de.janitza.pasw.format.core.format.api.specs.IPartFormatSpec;
import de.janitza.pasw.format.core.format.api.specs.IScaleSpec;
import de.janitza.pasw.format.core.format.api.specs.SiPrefix;
import de.janitza.pasw.scripting.gridvis.script.api.rewi.IBrandingProvider;

import java.text.NumberFormat;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import org.openide.util.Lookup;

public class HostServices implements IBrandingProvider, IFileExtensionListFactory, IFloatFormatFactory, IDeviceTagFactory {

    @Override
    public String getBranding() {
        return "default";
    }

    @Override
    public List<FileExtensionDescription> getDefaultExtensionsForExport() {
        return List.of(FileExtensionDescription.createExcel2007(), FileExtensionDescription.createExcel97_2003(),
                FileExtensionDescription.createPDF());
    }

    @Override
    public IDeviceTag getInstance(Lookup.Provider device) {
        return new DeviceTag(device);
    }

    /** Formats as the context says at the time of the call: number and/or prefix symbol + unit. */
    @Override
    public IFloatFormat forContext(IFormatContext context) {
        FormatContext c = (FormatContext) context;
        return new IFloatFormat() {
            @Override
            public String format(float value) {
                SiPrefix p = c.prefix(value);
                NumberFormat nf = NumberFormat.getNumberInstance();
                nf.setMinimumFractionDigits(c.m_Digits);
                nf.setMaximumFractionDigits(c.m_Digits);
                String number = c.m_ValuePart ? nf.format(value / p.getFactor()) : "";
                String postfix = c.m_PostfixPart ? p.getSymbol() + c.m_Unit : "";
                return (number + " " + postfix).trim();
            }

            @Override
            public Float scaleValue(Float value) {
                return value / c.prefix(value).getFactor();
            }
        };
    }

    /** Device tags are equal when their devices are. */
    private record DeviceTag(Lookup.Provider device) implements IDeviceTag {

        @Override
        public Lookup.Provider getDevice() {
            return device;
        }

        @Override
        public String toString() {
            return device.getLookup().lookup(DeviceInformation.class).getName();
        }
    }

    /** The format specs of one value: unit, fraction digits, prefix range or fixed prefix, shown parts. */
    public static final class FormatContext implements IFormatContext, IDecimalFormatSpec, IScaleSpec, IPartFormatSpec {

        private final String m_Unit;
        private final int m_Digits;
        private final EnumSet<SiPrefix> m_Range;
        private SiPrefix m_Fixed;
        private boolean m_ValuePart = true;
        private boolean m_PostfixPart = true;

        public FormatContext(String unit, EnumSet<SiPrefix> range, int digits) {
            m_Unit = unit;
            m_Range = range;
            m_Digits = digits;
        }

        /** The fixed prefix, else the largest of the range not above the value. */
        SiPrefix prefix(float value) {
            return m_Fixed != null ? m_Fixed : m_Range.stream().filter(p -> Math.abs(value) >= p.getFactor())
                    .reduce((a, b) -> b).orElse(m_Range.iterator().next());
        }

        @Override
        public <T> Optional<T> lookup(Class<T> cls) {
            return cls.isInstance(this) ? Optional.of(cls.cast(this)) : Optional.empty();
        }

        @Override
        public int getMinimumFractionDigits() {
            return m_Digits;
        }

        @Override
        public EnumSet<SiPrefix> getScaleRange() {
            return m_Range;
        }

        @Override
        public void setFixedScale(SiPrefix prefix) {
            m_Fixed = prefix;
        }

        @Override
        public void setValuePartVisible(boolean visible) {
            m_ValuePart = visible;
        }

        @Override
        public void setPostfixPartVisible(boolean visible) {
            m_PostfixPart = visible;
        }
    }
}
