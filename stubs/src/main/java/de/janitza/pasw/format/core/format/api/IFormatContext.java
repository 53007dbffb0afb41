/* Stand-in for the script host's API: holds the format specs of a value. */
package de.janitza.pasw.format.core.format.api;

import java.util.Optional;

public interface IFormatContext {

    <T> Optional<T> lookup(Class<T> cls);
}
