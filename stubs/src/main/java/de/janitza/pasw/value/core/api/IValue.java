/* Stand-in for the script host's API: a measured value; its tags and type are found through lookup. */
package de.janitza.pasw.value.core.api;

import java.util.Optional;

public interface IValue {

    <T> Optional<T> lookup(Class<T> cls);
}
