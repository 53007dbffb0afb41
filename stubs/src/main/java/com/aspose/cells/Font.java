// Stand-in for the spreadsheet library: font attributes of a style or of chart tick labels.
package com.aspose.cells;

public class Font {

    String m_Name;
    Integer m_Size;
    Color m_Color;

    public void setName(String name) {
        m_Name = name;
    }

    public void setSize(int size) {
        m_Size = size;
    }

    public void setColor(Color color) {
        m_Color = color;
    }
}
