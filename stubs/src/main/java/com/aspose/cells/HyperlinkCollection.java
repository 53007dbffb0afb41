// Stand-in for the spreadsheet library: links of a sheet to places inside the workbook.
package com.aspose.cells;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.ss.usermodel.Hyperlink;

public class HyperlinkCollection {

    private final Worksheet m_Ws;

    HyperlinkCollection(Worksheet ws) {
        m_Ws = ws;
    }

    /** Links the cell of that name to an address like {@code 'Sheet'!A1}; the span (rows, columns) is not kept. */
    public int add(String cellName, int rows, int columns, String address) {
        org.apache.poi.ss.usermodel.Cell c = m_Ws.getCells().get(cellName).poi(true);
        c.removeHyperlink();
        Hyperlink link = m_Ws.m_Book.m_Wb.getCreationHelper().createHyperlink(HyperlinkType.DOCUMENT);
        link.setAddress(address);
        c.setHyperlink(link);
        return m_Ws.m_Sheet.getHyperlinkList().size() - 1;
    }
}
