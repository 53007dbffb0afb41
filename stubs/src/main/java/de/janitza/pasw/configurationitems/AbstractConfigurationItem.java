/* Stand-in for the script host's API: base of configuration items; keeps their elements. */
package de.janitza.pasw.configurationitems;

import de.janitza.pasw.configuration.Element;
import de.janitza.pasw.configuration.spi.IConfigurationItem;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractConfigurationItem implements IConfigurationItem {

    private final List<Element<?>> m_Elements = new ArrayList<>();
    private boolean m_Visible = true;

    /** Keeps the element; the stand-in has no property-change listeners. */
    protected void putElementAndAddPCListener(Element<?> element) {
        m_Elements.add(element);
    }

    /** Gives every kept element its initial value. */
    protected void initWithDefaults() {
        m_Elements.forEach(AbstractConfigurationItem::init);
    }

    private static <T> void init(Element<T> element) {
        element.setValue(element.getInitialValue());
    }

    protected abstract void buildSummary();

    @Override
    public boolean isVisible() {
        return m_Visible;
    }

    @Override
    public void setVisible(boolean visible) {
        m_Visible = visible;
    }

    @Deprecated
    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
