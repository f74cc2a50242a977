/*
 * Declares indexed writes that mirror ValueReader: each value is stored at a descriptor and index,
 * with objects passed through a ValueSerializer. clear and isPresent act on a whole descriptor,
 * and beginNested opens a ValueAppender at a given position for nested content.
 */
package codec;

import descriptors.ElementDescriptor;

import elements.ArrayDescriptor;

import serial.ValueSerializer;

public interface ValueWriter {
    void writeBoolean(ElementDescriptor descriptor, int index, boolean value);

    void writeFloat(ElementDescriptor descriptor, int index, float value);

    void writeValue(ElementDescriptor descriptor, int index, ValueSerializer serializer, Object value);

    void writeString(ElementDescriptor descriptor, int index, String value);

    /**
     * Takes an ArrayDescriptor, as do the byte, short and char writes.
     */
    ValueAppender beginNested(ArrayDescriptor descriptor, int index);

    void writeByte(ArrayDescriptor descriptor, int index, byte value);

    void writeObject(ElementDescriptor descriptor, int index, ValueSerializer serializer, Object value);

    void writeDouble(ElementDescriptor descriptor, int index, double value);

    void writeLong(ElementDescriptor descriptor, int index, long value);

    void writeShort(ArrayDescriptor descriptor, int index, short value);

    void clear(ElementDescriptor descriptor);

    boolean isPresent(ElementDescriptor descriptor);

    /**
     * Its parameters run index, value, descriptor, unlike the other writes, which put the
     * descriptor first.
     */
    void writeField(int index, int value, ElementDescriptor descriptor);

    void writeChar(ArrayDescriptor descriptor, int index, char value);
}
