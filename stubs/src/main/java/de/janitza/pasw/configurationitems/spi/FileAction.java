/* Stand-in for the script host's API: what an export does with its output file. */
package de.janitza.pasw.configurationitems.spi;

public enum FileAction {
    /** Writes a new file, replacing an existing one. */
    Overwrite,
    /** Opens the existing file and updates it. */
    Modify
}
