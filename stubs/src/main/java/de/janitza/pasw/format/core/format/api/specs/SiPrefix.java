/* Stand-in for the script host's API: SI prefixes with their factor and symbol. */
package de.janitza.pasw.format.core.format.api.specs;

public enum SiPrefix {
    NONE(1f, ""),
    KILO(1e3f, "k"),
    MEGA(1e6f, "M");

    private final float m_Factor;
    private final String m_Symbol;

    SiPrefix(float factor, String symbol) {
        m_Factor = factor;
        m_Symbol = symbol;
    }

    public float getFactor() {
        return m_Factor;
    }

    public String getSymbol() {
        return m_Symbol;
    }
}
