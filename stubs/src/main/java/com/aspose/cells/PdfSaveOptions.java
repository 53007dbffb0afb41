// Stand-in for the spreadsheet library: options of a PDF save (creation time, permissions).
package com.aspose.cells;

public class PdfSaveOptions {

    DateTime m_Created;
    PdfSecurityOptions m_Security;

    public void setCreatedTime(DateTime time) {
        m_Created = time;
    }

    public void setSecurityOptions(PdfSecurityOptions options) {
        m_Security = options;
    }
}
