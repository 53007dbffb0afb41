// Stand-in for the spreadsheet library: a cell style; only the attributes set on it are applied
// (the POI cell styles are made by Poi.Styles).
package com.aspose.cells;

public class Style {

    String m_Custom;
    Integer m_Number;
    Integer m_HAlign;
    Integer m_Pattern;
    Color m_Fore;
    Boolean m_Wrap;
    private final Font m_Font = new Font();

    /** Custom number format; "" means none. */
    public void setCustom(String custom) {
        m_Custom = custom;
    }

    /** Built-in number format, e.g. 49 = text ("@"). */
    public void setNumber(int number) {
        m_Number = number;
    }

    /** 7 = left, 8 = right. */
    public void setHorizontalAlignment(int align) {
        m_HAlign = align;
    }

    /** 1 = solid fill with the foreground colour, 0 = none. */
    public void setPattern(int pattern) {
        // Any other non-zero value also gives a solid fill here, unlike the library's many
        // patterns.
        m_Pattern = pattern;
    }

    public void setForegroundColor(Color color) {
        m_Fore = color;
    }

    public void setTextWrapped(boolean wrap) {
        m_Wrap = wrap;
    }

    public Font getFont() {
        return m_Font;
    }
}
