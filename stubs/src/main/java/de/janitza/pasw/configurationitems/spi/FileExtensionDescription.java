/* Stand-in for the script host's API: an output file type and its extensions (with the dot). */
package de.janitza.pasw.configurationitems.spi;

public final class FileExtensionDescription {

    private final String[] m_Extensions;

    private FileExtensionDescription(String... extensions) {
        m_Extensions = extensions;
    }

    public static FileExtensionDescription createExcel2007() {
        return new FileExtensionDescription(".xlsx");
    }

    public static FileExtensionDescription createExcel97_2003() {
        return new FileExtensionDescription(".xls");
    }

    public static FileExtensionDescription createPDF() {
        return new FileExtensionDescription(".pdf");
    }

    public String[] getExtensions() {
        return m_Extensions.clone();
    }
}
