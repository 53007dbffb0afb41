// Stand-in for the spreadsheet library: PDF permissions, applied by PDFBox with an empty user
// password and a random owner password.
package com.aspose.cells;

public class PdfSecurityOptions {

    boolean m_Print = true;
    boolean m_FillForms = true;
    boolean m_FullQualityPrint = true;

    public void setPrintPermission(boolean allowed) {
        m_Print = allowed;
    }

    public void setFillFormsPermission(boolean allowed) {
        m_FillForms = allowed;
    }

    public void setFullQualityPrintPermission(boolean allowed) {
        m_FullQualityPrint = allowed;
    }
}
