/*
 * Tests Util's choice of SI prefix and of Excel number format from a format context, using a
 * hand-built context that returns the first spec of the requested type. The scale test also calls
 * the free-range Util, to check that a context without a spec gives kilo there too.
 */
package de.com.jalrevia.core;

import de.janitza.pasw.format.core.format.api.IFormatContext;
import de.janitza.pasw.format.core.format.api.specs.IDecimalFormatSpec;
import de.janitza.pasw.format.core.format.api.specs.IScaleSpec;
import de.janitza.pasw.format.core.format.api.specs.SiPrefix;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/** The rules of Util that both reports rest on: scale and number format; sheet names are in ReportTest. */
class UtilTest {

    /** A context holding the given specs, found by type. */
    private static IFormatContext context(Object... specs) {
        // The lookup filters by isInstance, so a context built with no specs returns
        // Optional.empty for every type.
        return new IFormatContext() {
            @Override
            public <T> Optional<T> lookup(Class<T> cls) {
                return List.of(specs).stream().filter(cls::isInstance).map(cls::cast).findFirst();
            }
        };
    }

    /**
     * Records the prefix passed to setFixedScale, so a test can see whether Util pinned a scale.
     */
    private static class Scale implements IScaleSpec {
        private final EnumSet<SiPrefix> m_Range;
        private SiPrefix m_Fixed;

        Scale(EnumSet<SiPrefix> range) {
            m_Range = range;
        }

        @Override
        public EnumSet<SiPrefix> getScaleRange() {
            return m_Range;
        }

        @Override
        public void setFixedScale(SiPrefix prefix) {
            m_Fixed = prefix;
        }
    }

    @Test
    void scaleKeepsASinglePresetPrefixAndOtherwisePinsKilo() {
        // With a single preset prefix, that prefix is returned and setFixedScale is never called,
        // so m_Fixed stays null.
        Scale preset = new Scale(EnumSet.of(SiPrefix.MEGA));
        assertEquals(SiPrefix.MEGA, Util.useKiloOrPresetFixed(context(preset)));
        assertNull(preset.m_Fixed);

        // With a range of several prefixes, kilo is returned and also set as the fixed scale.
        Scale range = new Scale(EnumSet.of(SiPrefix.NONE, SiPrefix.KILO, SiPrefix.MEGA));
        assertEquals(SiPrefix.KILO, Util.useKiloOrPresetFixed(context(range)));
        assertEquals(SiPrefix.KILO, range.m_Fixed);

        // a context without a scale spec gives kilo in both reports
        assertEquals(SiPrefix.KILO, Util.useKiloOrPresetFixed(context()));
        assertEquals(SiPrefix.KILO, de.com.jalrevia.freerange.core.Util.useKiloOrPresetFixed(context()));
    }

    @Test
    void formatStringFollowsTheFractionDigits() {
        // IDecimalFormatSpec is written as a lambda that returns the number of fraction digits.
        IDecimalFormatSpec none = () -> 0;
        IDecimalFormatSpec two = () -> 2;
        assertEquals("#,##0", Util.getFormatString(context(none)));
        assertEquals("#,##0.00", Util.getFormatString(context(two)));
        // Without a decimal spec, the format falls back to three fraction digits.
        assertEquals("#,##0.000", Util.getFormatString(context()));
    }
}
