/* Stand-in for the script host's API: makes float formats; the host registers one in the default lookup. */
package de.janitza.pasw.format.core.format.api.factory;

import de.janitza.pasw.format.core.format.api.IFloatFormat;
import de.janitza.pasw.format.core.format.api.IFormatContext;

public interface IFloatFormatFactory {

    IFloatFormat forContext(IFormatContext context);
}
