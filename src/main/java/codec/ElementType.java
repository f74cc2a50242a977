/*
 * Declares a contract for an element type: a default value for each primitive kind plus object
 * defaults via a ValueSerializer, repetition and size queries, a name and tag, a reader per
 * descriptor, and descriptor-based type resolution.
 */
package codec;

import app.ads.AdEventHandler;

import descriptors.ElementDescriptor;

import serial.ValueSerializer;

public interface ElementType {
    float defaultFloat();

    boolean isRepeated();

    int sizeOf(ElementDescriptor descriptor);

    String getName();

    AdEventHandler getDescriptor();

    ValueReader getReader(ElementDescriptor descriptor);

    boolean defaultBoolean();

    short defaultShort();

    double defaultDouble();

    /**
     * Takes a descriptor and returns an ElementType, so a type can map a descriptor to another
     * type.
     */
    ElementType resolveType(ElementDescriptor descriptor);

    Object defaultValue(ValueSerializer serializer);

    byte defaultByte();

    int getTag();

    char defaultChar();

    long defaultLong();
}
