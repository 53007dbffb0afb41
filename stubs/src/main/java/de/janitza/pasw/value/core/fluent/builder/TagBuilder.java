/* Stand-in for the script host's API: builds tags; category tags are equal when their names are. */
package de.janitza.pasw.value.core.fluent.builder;

import de.janitza.pasw.value.core.api.tag.ITag;

public final class TagBuilder {

    private TagBuilder() {
    }

    public static ITag category(String category) {
        return new Category(category);
    }

    private record Category(String name) implements ITag {
    }
}
