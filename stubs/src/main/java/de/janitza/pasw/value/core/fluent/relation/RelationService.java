/* Stand-in for the script host's API: value filters by tag. */
package de.janitza.pasw.value.core.fluent.relation;

import de.janitza.pasw.value.core.api.IValue;
import de.janitza.pasw.value.core.api.tag.ITag;

import java.util.Arrays;
import java.util.function.Predicate;

public final class RelationService {

    private RelationService() {
    }

    /** True for a value carrying all the tags (its first tag of each tag's class is compared). */
    public static Predicate<IValue> hasTags(ITag... tags) {
        return v -> Arrays.stream(tags).allMatch(t -> v.lookup(t.getClass()).map(t::equals).orElse(false));
    }
}
