/* Stand-in for the script host's API: group of a data export. */
package de.janitza.pasw.scripting.gridvis.script.api.rewi;

public enum DataExportCategory {
    EnergyManagement
}
