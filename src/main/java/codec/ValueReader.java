/*
 * Declares indexed reads of primitives, strings and objects, each addressed by a descriptor and an
 * index. readSize and reset take only a descriptor. readValue and readObject also take a
 * ValueSerializer and the previous value, so an existing object can be passed along with the read.
 */
package codec;

import app.ads.AdEventHandler;

import descriptors.ElementDescriptor;

import elements.ArrayDescriptor;

import serial.ValueSerializer;

public interface ValueReader {
    void reset(ElementDescriptor descriptor);

    /**
     * byte, short, char and ElementType reads take an ArrayDescriptor, while the other value reads
     * take a general ElementDescriptor.
     */
    byte readByte(ArrayDescriptor descriptor, int index);

    double readDouble(ElementDescriptor descriptor, int index);

    boolean readBoolean(ElementDescriptor descriptor, int index);

    Object readValue(ElementDescriptor descriptor, int index, ValueSerializer serializer, Object previous);

    AdEventHandler getDescriptor();

    short readShort(ArrayDescriptor descriptor, int index);

    long readLong(ElementDescriptor descriptor, int index);

    char readChar(ArrayDescriptor descriptor, int index);

    ElementType readDescriptor(ArrayDescriptor descriptor, int index);

    int readSize(ElementDescriptor descriptor);

    String readString(ElementDescriptor descriptor, int index);

    int readInt(ElementDescriptor descriptor, int index);

    float readFloat(ElementDescriptor descriptor, int index);

    /**
     * Has the same parameters as readValue; the two differ only by name.
     */
    Object readObject(ElementDescriptor descriptor, int index, ValueSerializer serializer, Object previous);
}
