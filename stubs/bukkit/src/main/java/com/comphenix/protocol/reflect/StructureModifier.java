// Stand-in (see README): reads and writes the fields of one type of a packet, in declaration order.
package com.comphenix.protocol.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class StructureModifier<T> {
    private final Object target;
    private final List<Field> fields = new ArrayList<>();
    private final Function<Object, T> converter;

    public StructureModifier(Object target, Class<?> type, Function<Object, T> converter) {
        this.target = target;
        this.converter = converter;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() == type && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public T read(int index) {
        try {
            // An index past the matched fields throws IndexOutOfBoundsException here, where
            // ProtocolLib throws its FieldAccessException.
            Object value = fields.get(index).get(target);
            return converter == null ? (T) value : converter.apply(value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public StructureModifier<T> write(int index, T value) {
        try {
            fields.get(index).set(target, value);
            return this;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public StructureModifier<T> modify(int index, Function<T, T> select) { return write(index, select.apply(read(index))); }
}
