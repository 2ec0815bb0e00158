/*
 * Typed front end over BufferWriter that turns signed, floating-point, group and nested-message
 * values into the writer's wire primitives. The constructor registers itself as
 * writer.fieldWriter, and writeGroup passes that on so nested schemas write through the same
 * instance.
 */
package app.model;

public final class FieldWriter {
    public final BufferWriter writer;

    public FieldWriter(BufferWriter writer) {
        this.writer = writer;
        writer.fieldWriter = this;
    }

    public final void writeSInt32(int index, int value) {
        // Zigzag encoding maps small negative numbers to small unsigned ones: 1 gives 2, -1 gives
        // (-2) ^ (-1) = 1, and -2 gives 3.
        writer.writeUInt32(index, (value + value) ^ (value >> 31));
    }

    public final void writeSInt64(int index, long value) {
        writer.writeUInt64(index, (value + value) ^ (value >> 63));
    }

    public final void writeDouble(int index, double value) {
        writer.writeFixed64(index, Double.doubleToRawLongBits(value));
    }

    public final void writeFloat(int index, float value) {
        writer.writeFixed32(index, Float.floatToRawIntBits(value));
    }

    // a group is framed by a start tag (3) and an end tag (4)
    public final void writeGroup(int index, Object value, MessageWriter schema) {
        writer.writeTag(index, 3);
        schema.writeTo((Message) value, writer.fieldWriter);
        writer.writeTag(index, 4);
    }

    public final void writeMessage(int index, Object value, MessageWriter schema) {
        writer.writeMessage(index, (Message) value, schema);
    }
}
