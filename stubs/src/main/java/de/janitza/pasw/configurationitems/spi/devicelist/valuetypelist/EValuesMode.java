/* Stand-in for the script host's API: kind of values a value list offers (no effect here). */
package de.janitza.pasw.configurationitems.spi.devicelist.valuetypelist;

public enum EValuesMode {
    HIST_ENERGY
}
