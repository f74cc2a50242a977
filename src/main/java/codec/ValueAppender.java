/*
 * Declares a sequential value sink: primitive and string writes take only the value, objects go
 * through a ValueSerializer, and writeField selects a field by descriptor and index. It can hand
 * out indexed ValueWriters per descriptor, open nested appenders, and flush its output.
 */
package codec;

import app.ads.AdEventHandler;

import descriptors.ElementDescriptor;

import serial.ValueSerializer;

public interface ValueAppender {
    void writeInt(int value);

    void writeFloat(float value);

    void writeLong(long value);

    void writeBoolean(boolean value);

    void writeDouble(double value);

    AdEventHandler getDescriptor();

    void writeByte(byte value);

    void writeShort(short value);

    void writeValue(ValueSerializer serializer, Object value);

    void flush();

    void writeChar(char value);

    /**
     * Returns another ValueAppender, so nested content is written through the same interface as
     * the outer level.
     */
    ValueAppender beginNested(ElementDescriptor descriptor);

    void writeString(String value);

    void writeField(ElementDescriptor descriptor, int index);

    ValueWriter getWriter(ElementDescriptor descriptor);

    ValueWriter getFieldWriter(ElementDescriptor descriptor, int index);
}
