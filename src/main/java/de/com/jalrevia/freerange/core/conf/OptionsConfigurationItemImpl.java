/*
 * Stores one integer sorting choice as a persisted configuration item. The constructor sets the
 * choice to 0 and registers its element; load parses stored text into that element, and save
 * writes it back as text under the same key. getSortingOptions supplies localized labels for the
 * choice, and getSorting hands out the element itself.
 */
package de.com.jalrevia.freerange.core.conf;

import de.com.jalrevia.core.api.IOptionsConfigurationItem;
import de.janitza.pasw.configuration.Element;
import de.janitza.pasw.configuration.spi.IConfigLoader;
import de.janitza.pasw.configuration.spi.IConfigSaver;
import de.janitza.pasw.configuration.spi.IProvidesComponentFactory;
import de.janitza.pasw.configurationitems.AbstractConfigurationItem;
import de.janitza.pasw.sharedplugins.access.SharedPluginLookup;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;

@SuppressWarnings("PMD.AtLeastOneConstructor")
public class OptionsConfigurationItemImpl extends AbstractConfigurationItem
        implements IOptionsConfigurationItem, IProvidesComponentFactory {

	/**
	 * Storage key for both load and save, and also the element's name; renaming it leaves values
	 * saved under the old key unread.
	 */
	public static final String SORTING = "Energyreprot.Options.Sorting";
	private final Element<Integer> m_Sorting = new Element<Integer>(SORTING);
	
	
	public OptionsConfigurationItemImpl() {
		// The default is set first because the next line copies the initial value from it.
		m_Sorting.setDefaultValue(0);// 0=by Device
		m_Sorting.setInitialValue(m_Sorting.getDefaultValue());
		putElementAndAddPCListener(m_Sorting);
		initWithDefaults();
	}
	
	@Override
	public String getDisplayName() {
		return Bundle.Jalrevia_Options_DisplayName();
	}

	@Override
	public void load(IConfigLoader icl) {
		// A missing entry falls back to the default rendered as text, so it parses to 0.
		String sorting = icl.getValue(SORTING, String.valueOf(m_Sorting.getDefaultValue()));
		try {
			m_Sorting.setValue(Integer.parseInt(sorting));
		} catch(NumberFormatException e) {
			// Unparseable text such as "abc" only logs a warning, and the element keeps its
			// earlier value.
			Logger.getLogger(OptionsConfigurationItemImpl.class.getName()).log(Level.WARNING, "Could not parse values", e);
		}
	}

	@Override
	public void save(IConfigSaver ics) {
		ics.putValue(SORTING, m_Sorting.getValue().toString());
	}

	@Override
	protected void buildSummary() {
	}

	@Deprecated
	@Override
	public boolean validate() {
		return true;
	}

	@Override
	public Lookup getComponentFactoryLookup() {
		return SharedPluginLookup.getContext(getClass());
	}

	@Override
	public String[] getSortingOptions() {
		// Order matters: position 0 is the by-device label, matching the default 0, and position 3
		// is by difference.
		return new String[] {
				Bundle.Jalrevia_Options_Sorting_ByDevice(),
				Bundle.Jalrevia_Options_Sorting_ByTimerange1(),
				Bundle.Jalrevia_Options_Sorting_ByTimerange2(),
				Bundle.Jalrevia_Options_Sorting_ByDifference()
		};
	}

	@Override
	public String getName() {
		return "jalreviaOptionsConfigurationItem";
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public Element<Integer> getSorting() {
		return m_Sorting;
	}

	@Override
	public void setElementFailureStatus() {
	}

}
