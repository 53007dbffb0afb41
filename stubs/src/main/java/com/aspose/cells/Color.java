// Stand-in for the spreadsheet library: an RGB colour.
package com.aspose.cells;

public final class Color {

    private final int m_Rgb;

    private Color(int rgb) {
        // Only RGB is kept; the library's colour also carries an alpha part.
        m_Rgb = rgb & 0xFFFFFF;
    }

    public static Color fromArgb(int r, int g, int b) {
        return new Color(r << 16 | g << 8 | b);
    }

    public static Color getWhite() {
        return new Color(0xFFFFFF);
    }

    public static Color getBlack() {
        return new Color(0);
    }

    int rgb() {
        return m_Rgb;
    }
}
