/* Stand-in for the script host's API: a script implementing this gets the energy provider from the host. */
package de.janitza.pasw.scripting.gridvis.script.requestor;

import de.janitza.pasw.value.core.historical.api.provider.IHistoricalEnergyProvider;

public interface IHistoricalEnergyRequestor {

    void setHistoricalEnergyProvider(IHistoricalEnergyProvider provider);
}
