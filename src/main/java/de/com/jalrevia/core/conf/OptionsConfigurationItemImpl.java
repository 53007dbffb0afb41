/*
 * Holds one persisted integer sorting setting and connects it to the configuration framework. The
 * constructor registers the element with default 0. Load parses the stored string back into the
 * element, and save writes it as text under the same key. getSortingOptions supplies four
 * localized sorting labels, and the other overrides return fixed values.
 */
package de.com.jalrevia.core.conf;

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

public class OptionsConfigurationItemImpl extends AbstractConfigurationItem implements
        IOptionsConfigurationItem, IProvidesComponentFactory
{
    /**
     * Serves as both the element name and the stored configuration key, so renaming it leaves
     * previously saved values unread.
     */
    public final static String SORTING = "Energyreprot.Options.Sorting";

    private final Element<Integer> m_Sorting = new Element<>(SORTING);

    public OptionsConfigurationItemImpl()
    {
        m_Sorting.setDefaultValue(0);
        // The initial value copies the default, so a fresh item starts at 0.
        m_Sorting.setInitialValue(m_Sorting.getDefaultValue());
        putElementAndAddPCListener(m_Sorting);
        
        // Runs after the element is registered, so the defaults pass already covers it.
        initWithDefaults();
    }

    @Override
    public String getDisplayName()
    {
        return Bundle.Jalrevia_Options_DisplayName();
    }

    @Override
    public void load(IConfigLoader loader)
    {
        // An absent key yields the default as text, "0", which then parses to 0.
        String value = loader.getValue(SORTING, String.valueOf(m_Sorting.getDefaultValue()));
        
        try
        {
            m_Sorting.setValue(Integer.parseInt(value));
        }
        catch(NumberFormatException ex)
        {
            Logger.getLogger(OptionsConfigurationItemImpl.class.getName())
                  .log(Level.WARNING, "Could not parse values", ex);
        }
    }

    @Override
    public void save(IConfigSaver saver)
    {
        saver.putValue(SORTING, m_Sorting.getValue().toString());
    }

    @Override
    protected void buildSummary()
    {
        
    }

    @Override
    public String[] getSortingOptions()
    {
        // A new array is built on each call, so the labels are read from the bundle every time.
        return new String[]
        {
            Bundle.Jalrevia_Options_Sorting_ByDevice(),
            Bundle.Jalrevia_Options_Sorting_ByPreviousYear(),
            Bundle.Jalrevia_Options_Sorting_ByCurrentYear(),
            Bundle.Jalrevia_Options_Sorting_ByDifference()
        };
    }

    @Override
    public boolean isVisible()
    {
        return true;
    }

    @Override
    public void setVisible(boolean visible)
    {
        
    }

    @Override
    public String getName()
    {
        return "jalreviaOptionsConfigurationItem";
    }

    @Override
    @Deprecated
    public boolean validate()
    {
        return true;
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public Lookup getComponentFactoryLookup()
    {
        return SharedPluginLookup.getContext(this.getClass());
    }

    @Override
    public Element<Integer> getSorting()
    {
        return m_Sorting;
    }

    @Override
    public void setElementFailureStatus()
    {
        
    }
}
