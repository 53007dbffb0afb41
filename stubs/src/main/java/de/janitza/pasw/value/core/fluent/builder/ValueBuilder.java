/*
 * Stand-in for the script host's API: copies a value with more tags. The copy's lookup finds the added
 * tags first (latest first) and otherwise asks the original value.
 */
package de.janitza.pasw.value.core.fluent.builder;

import de.janitza.pasw.value.core.api.IValue;
import de.janitza.pasw.value.core.api.tag.ITag;

import java.util.Optional;

public final class ValueBuilder {

    private IValue m_Value;

    private ValueBuilder(IValue value) {
        m_Value = value;
    }

    public static ValueBuilder of(IValue value) {
        return new ValueBuilder(value);
    }

    public ValueBuilder tagged(ITag tag) {
        m_Value = new Tagged(m_Value, tag);
        return this;
    }

    public IValue build() {
        return m_Value;
    }

    private record Tagged(IValue base, ITag tag) implements IValue {

        @Override
        public <T> Optional<T> lookup(Class<T> cls) {
            return cls.isInstance(tag) ? Optional.of(cls.cast(tag)) : base.lookup(cls);
        }
    }
}
