/* Stand-in for the script host's API: stored energy of a value. */
package de.janitza.pasw.value.core.historical.api.provider;

import de.janitza.pasw.value.core.api.IValue;

public interface IHistoricalEnergyProvider {

    /** Energy in [startNs, endNs] (epoch nanoseconds), NaN when there is no data. */
    float getEnergy(IValue value, long startNs, long endNs);
}
