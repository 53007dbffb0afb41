/*
 * Stand-in for the script host's API: a time range. Keys getName()+".start" and getName()+".end" are
 * ISO local date-times in the system zone; the default is the previous calendar month.
 */
package de.janitza.pasw.configurationitems;

import de.janitza.pasw.configuration.spi.IConfigLoader;
import de.janitza.pasw.configuration.spi.IConfigSaver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class ConfigurationItemTimerange extends AbstractConfigurationItem {

    private LocalDateTime m_Start = LocalDate.now().withDayOfMonth(1).minusMonths(1).atStartOfDay();
    private LocalDateTime m_End = m_Start.plusMonths(1).minusNanos(1_000_000);

    /** Epoch milliseconds. */
    public long getActualStartTime() {
        return toMillis(m_Start);
    }

    /** Epoch milliseconds. */
    public long getActualEndTime() {
        return toMillis(m_End);
    }

    private static long toMillis(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Override
    public void load(IConfigLoader loader) {
        m_Start = LocalDateTime.parse(loader.getValue(getName() + ".start", m_Start.toString()));
        m_End = LocalDateTime.parse(loader.getValue(getName() + ".end", m_End.toString()));
    }

    @Override
    public void save(IConfigSaver saver) {
        saver.putValue(getName() + ".start", m_Start.toString());
        saver.putValue(getName() + ".end", m_End.toString());
    }

    @Override
    protected void buildSummary() {
    }

    @Override
    public String getDisplayName() {
        return "Time range";
    }

    @Override
    public String getName() {
        return "timerange";
    }
}
