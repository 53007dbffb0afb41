/* Stand-in for the script host's API: a named setting holding one value. */
package de.janitza.pasw.configuration;

public class Element<T> {

    private final String m_Name;
    private T m_Default;
    private T m_Initial;
    private T m_Value;

    public Element(String name) {
        m_Name = name;
    }

    public T getDefaultValue() {
        return m_Default;
    }

    public void setDefaultValue(T value) {
        m_Default = value;
    }

    public T getInitialValue() {
        return m_Initial;
    }

    public void setInitialValue(T value) {
        m_Initial = value;
    }

    public T getValue() {
        return m_Value;
    }

    public void setValue(T value) {
        m_Value = value;
    }
}
