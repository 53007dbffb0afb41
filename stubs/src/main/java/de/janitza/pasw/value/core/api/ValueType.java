/*
 * Stand-in for the script host's API (added for the stand-in): an untagged value type with a name,
 * a unit and a category tag. Device values are copies of it tagged with a device
 * (ValueBuilder.of(type).tagged(deviceTag)); lookup(ValueType.class) finds the type through them.
 */
package de.janitza.pasw.value.core.api;

import de.janitza.pasw.value.core.api.tag.ITag;
import de.janitza.pasw.value.core.fluent.builder.TagBuilder;

import java.util.Optional;

public final class ValueType implements IValue {

    private final String m_Name;
    private final String m_Category;
    private final String m_Unit;
    private final ITag m_CategoryTag;

    public ValueType(String name, String category, String unit) {
        m_Name = name;
        m_Category = category;
        m_Unit = unit;
        m_CategoryTag = TagBuilder.category(category);
    }

    public String getName() {
        return m_Name;
    }

    public String getCategory() {
        return m_Category;
    }

    public String getUnit() {
        return m_Unit;
    }

    @Override
    public <T> Optional<T> lookup(Class<T> cls) {
        Object found = cls.isInstance(this) ? this : cls.isInstance(m_CategoryTag) ? m_CategoryTag : null;
        return Optional.ofNullable(cls.cast(found));
    }
}
