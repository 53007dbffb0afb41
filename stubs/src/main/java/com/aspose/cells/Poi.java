// Stand-in for the spreadsheet library: POI helpers shared by the stand-in classes (style cache,
// sheet copy between POI workbooks, cell texts as shown).
package com.aspose.cells;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

/**
 * These copies carry only part of a sheet, with no charts, pictures, comments, conditional
 * formats, data validations, panes or print setup, whereas the library's sheet copy keeps them.
 */
final class Poi {

    private static final DataFormatter FORMATTER = new DataFormatter();

    static {
        FORMATTER.setUseCachedValuesForFormulaCells(true);
    }

    private Poi() {
    }

    /** The text a cell shows (formula cells: their last calculated value). */
    static String text(org.apache.poi.ss.usermodel.Cell c) {
        return c == null ? "" : FORMATTER.formatCellValue(c);
    }

    /** Full description of a cell style, portable between POI workbooks; its key() keys the cache. */
    static final class Fmt {
        String m_Format = "General";
        HorizontalAlignment m_HAlign = HorizontalAlignment.GENERAL;
        VerticalAlignment m_VAlign = VerticalAlignment.BOTTOM;
        boolean m_Wrap;
        FillPatternType m_Fill = FillPatternType.NO_FILL;
        int m_Fore = -1;
        BorderStyle[] m_Borders = new BorderStyle[4];
        short m_Rotation;
        short m_Indent;
        String m_FontName = "Calibri";
        short m_FontHeight = 220;
        boolean m_Bold;
        boolean m_Italic;
        boolean m_Strike;
        byte m_Underline;
        int m_FontColor = -1;

        /**
         * Fill background colour, border colours, cell protection and shrink-to-fit are not read,
         * so copied cells lose them, unlike a copy made by the library.
         */
        static Fmt read(Workbook wb, CellStyle cs) {
            Fmt f = new Fmt();
            f.m_Format = cs.getDataFormatString() == null ? "General" : cs.getDataFormatString();
            f.m_HAlign = cs.getAlignment();
            f.m_VAlign = cs.getVerticalAlignment();
            f.m_Wrap = cs.getWrapText();
            f.m_Fill = cs.getFillPattern();
            f.m_Fore = rgb(cs.getFillForegroundColorColor());
            f.m_Borders = new BorderStyle[] {cs.getBorderTop(), cs.getBorderBottom(), cs.getBorderLeft(), cs.getBorderRight()};
            f.m_Rotation = cs.getRotation();
            f.m_Indent = cs.getIndention();
            Font fo = wb.getFontAt(cs.getFontIndex());
            f.m_FontName = fo.getFontName();
            f.m_FontHeight = fo.getFontHeight();
            f.m_Bold = fo.getBold();
            f.m_Italic = fo.getItalic();
            f.m_Strike = fo.getStrikeout();
            f.m_Underline = fo.getUnderline();
            f.m_FontColor = rgb(fo instanceof XSSFFont x ? x.getXSSFColor() : ((HSSFFont) fo).getHSSFColor((HSSFWorkbook) wb));
            return f;
        }

        /** Lays the attributes set on a library style over this description. */
        Fmt apply(Style s) {
            if (s.m_Custom != null && !s.m_Custom.isEmpty()) {
                m_Format = s.m_Custom;
            } else if (s.m_Number != null) {
                m_Format = org.apache.poi.ss.usermodel.BuiltinFormats.getBuiltinFormat(s.m_Number);
            } else if (s.m_Custom != null) {
                m_Format = "General";
            }
            if (s.m_HAlign != null) {
                // Any alignment code other than 7 or 8 gives general alignment here, while the
                // library also has centred and other alignments.
                m_HAlign = s.m_HAlign == 7 ? HorizontalAlignment.LEFT : s.m_HAlign == 8 ? HorizontalAlignment.RIGHT : HorizontalAlignment.GENERAL;
            }
            if (s.m_Pattern != null) {
                // Every nonzero pattern becomes a solid fill, whereas the library keeps its many
                // hatch patterns.
                m_Fill = s.m_Pattern == 0 ? FillPatternType.NO_FILL : FillPatternType.SOLID_FOREGROUND;
            }
            if (s.m_Fore != null) {
                m_Fore = s.m_Fore.rgb();
            }
            if (s.m_Wrap != null) {
                m_Wrap = s.m_Wrap;
            }
            com.aspose.cells.Font f = s.getFont();
            if (f.m_Name != null) {
                m_FontName = f.m_Name;
            }
            if (f.m_Size != null) {
                m_FontHeight = (short) (f.m_Size * 20);
            }
            if (f.m_Color != null) {
                m_FontColor = f.m_Color.rgb();
            }
            return this;
        }

        String fontKey() {
            return m_FontName + '|' + m_FontHeight + '|' + m_Bold + m_Italic + m_Strike + m_Underline + '|' + m_FontColor;
        }

        String key() {
            return m_Format + '|' + m_HAlign + m_VAlign + m_Wrap + m_Fill + m_Fore + '|' + String.join(",", java.util.Arrays.stream(m_Borders)
                .map(String::valueOf).toList()) + '|' + m_Rotation + '|' + m_Indent + '|' + fontKey();
        }
    }

    /** 0xRRGGBB of a POI colour, -1 for none/automatic. */
    static int rgb(org.apache.poi.ss.usermodel.Color c) {
        if (c instanceof XSSFColor x) {
            byte[] b = x.isAuto() ? null : x.getRGBWithTint();
            return b == null ? -1 : (b[0] & 255) << 16 | (b[1] & 255) << 8 | b[2] & 255;
        }
        if (c instanceof HSSFColor h && h.getIndex() != HSSFColor.HSSFColorPredefined.AUTOMATIC.getIndex()) {
            short[] t = h.getTriplet();
            return t[0] << 16 | t[1] << 8 | t[2];
        }
        return -1;
    }

    /** Cell styles and fonts of one POI workbook, created once per description. */
    static final class Styles {
        private final Workbook m_Wb;
        private final Map<String, CellStyle> m_Cache = new HashMap<>();
        private final Map<String, Font> m_Fonts = new HashMap<>();
        private final Set<Short> m_UsedColors = new HashSet<>();
        private short m_NextColor = 0x3F;

        Styles(Workbook wb) {
            m_Wb = wb;
        }

        CellStyle get(Fmt f) {
            return m_Cache.computeIfAbsent(f.key(), k -> {
                CellStyle cs = m_Wb.createCellStyle();
                cs.setDataFormat(m_Wb.createDataFormat().getFormat(f.m_Format));
                cs.setAlignment(f.m_HAlign);
                cs.setVerticalAlignment(f.m_VAlign);
                cs.setWrapText(f.m_Wrap);
                cs.setFillPattern(f.m_Fill);
                if (f.m_Fore >= 0) {
                    if (cs instanceof XSSFCellStyle x) {
                        x.setFillForegroundColor(new XSSFColor(bytes(f.m_Fore), null));
                    } else {
                        cs.setFillForegroundColor(index(f.m_Fore));
                    }
                }
                cs.setBorderTop(f.m_Borders[0]);
                cs.setBorderBottom(f.m_Borders[1]);
                cs.setBorderLeft(f.m_Borders[2]);
                cs.setBorderRight(f.m_Borders[3]);
                cs.setRotation(f.m_Rotation);
                cs.setIndention(f.m_Indent);
                cs.setFont(m_Fonts.computeIfAbsent(f.fontKey(), fk -> font(f)));
                return cs;
            });
        }

        private Font font(Fmt f) {
            Font fo = m_Wb.createFont();
            fo.setFontName(f.m_FontName);
            fo.setFontHeight(f.m_FontHeight);
            fo.setBold(f.m_Bold);
            fo.setItalic(f.m_Italic);
            fo.setStrikeout(f.m_Strike);
            fo.setUnderline(f.m_Underline);
            if (f.m_FontColor >= 0) {
                if (fo instanceof XSSFFont x) {
                    x.setColor(new XSSFColor(bytes(f.m_FontColor), null));
                } else {
                    fo.setColor(index(f.m_FontColor));
                }
            }
            return fo;
        }

        /** Palette index of an .xls colour: an equal palette entry, else a free entry set to it. */
        private short index(int rgb) {
            HSSFPalette p = ((HSSFWorkbook) m_Wb).getCustomPalette();
            byte[] b = bytes(rgb);
            HSSFColor c = p.findColor(b[0], b[1], b[2]);
            short i = c != null ? c.getIndex() : 0;
            if (c == null) {
                while (m_UsedColors.contains(m_NextColor)) {
                    m_NextColor--;
                }
                i = m_NextColor--;
                p.setColorAtIndex(i, b[0], b[1], b[2]);
            }
            m_UsedColors.add(i);
            return i;
        }
    }

    static byte[] bytes(int rgb) {
        return new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb};
    }

    /** Copies a row's cells (value, formula, cached result, style) and height; st null = same workbook. */
    static void copyRow(Sheet s, Row from, Row to, Styles st) {
        if (from.getHeight() != s.getDefaultRowHeight()) {
            to.setHeight(from.getHeight());
        }
        to.setZeroHeight(from.getZeroHeight());
        for (org.apache.poi.ss.usermodel.Cell c : from) {
            org.apache.poi.ss.usermodel.Cell d = to.createCell(c.getColumnIndex());
            d.setCellStyle(st == null ? c.getCellStyle() : st.get(Fmt.read(s.getWorkbook(), c.getCellStyle())));
            switch (c.getCellType()) {
                case FORMULA -> {
                    d.setCellFormula(c.getCellFormula());
                    switch (c.getCachedFormulaResultType()) {
                        case NUMERIC -> d.setCellValue(c.getNumericCellValue());
                        case STRING -> d.setCellValue(c.getStringCellValue());
                        case BOOLEAN -> d.setCellValue(c.getBooleanCellValue());
                        default -> { }
                    }
                }
                case NUMERIC -> d.setCellValue(c.getNumericCellValue());
                // Rich text runs inside a string cell are dropped and only the plain text is
                // copied, unlike the library.
                case STRING -> d.setCellValue(c.getStringCellValue());
                case BOOLEAN -> d.setCellValue(c.getBooleanCellValue());
                case ERROR -> d.setCellErrorValue(c.getErrorCellValue());
                default -> { }
            }
        }
    }

    /** Copies contents, styles, merged cells, column widths and internal links of a sheet (target sheets must all exist). */
    static void copySheet(Sheet s, Sheet d, Styles st) {
        d.setDefaultColumnWidth(s.getDefaultColumnWidth());
        d.setDefaultRowHeight(s.getDefaultRowHeight());
        int cols = 0;
        for (Row r : s) {
            copyRow(s, r, d.createRow(r.getRowNum()), st);
            cols = Math.max(cols, r.getLastCellNum());
        }
        // Column widths beyond both the last used column and the first 64 columns are not copied.
        for (int c = 0; c < Math.max(cols, 64); c++) {
            if (s.getColumnWidth(c) != s.getDefaultColumnWidth() * 256 || s.isColumnHidden(c)) {
                d.setColumnWidth(c, s.getColumnWidth(c));
                d.setColumnHidden(c, s.isColumnHidden(c));
            }
        }
        for (CellRangeAddress m : s.getMergedRegions()) {
            d.addMergedRegionUnsafe(m.copy());
        }
        for (Hyperlink h : s.getHyperlinkList()) {
            Hyperlink l = d.getWorkbook().getCreationHelper().createHyperlink(h.getType());
            l.setAddress(h.getAddress());
            Row r = d.getRow(h.getFirstRow()) != null ? d.getRow(h.getFirstRow()) : d.createRow(h.getFirstRow());
            (r.getCell(h.getFirstColumn()) != null ? r.getCell(h.getFirstColumn()) : r.createCell(h.getFirstColumn())).setHyperlink(l);
        }
        if (s.getActiveCell() != null) {
            d.setActiveCell(s.getActiveCell());
        }
    }

    /** Copies all sheets (names, order, visibility, contents) of a POI workbook into an empty one. */
    static void copyWorkbook(Workbook s, Workbook d) {
        Styles st = new Styles(d);
        for (int i = 0; i < s.getNumberOfSheets(); i++) {
            d.createSheet(s.getSheetName(i));
            d.setSheetVisibility(i, s.getSheetVisibility(i));
        }
        for (int i = 0; i < s.getNumberOfSheets(); i++) {
            copySheet(s.getSheetAt(i), d.getSheetAt(i), st);
        }
        if (s.getNumberOfSheets() > 0) {
            d.setActiveSheet(s.getActiveSheetIndex());
        }
    }
}
