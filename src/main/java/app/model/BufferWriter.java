package app.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Writes protobuf wire format to an OutputStream: each field is a varint tag of
 * (fieldNumber << 3) | wireType followed by its value. IOExceptions are rethrown unchecked.
 */
public final class BufferWriter {
    private final OutputStream out;
    // Set by FieldWriter's constructor.
    public FieldWriter fieldWriter;

    public BufferWriter(OutputStream out) {
        this.out = out;
    }

    public final void writeTag(int fieldNumber, int wireType) {
        writeVarint((fieldNumber << 3) | wireType);
    }

    public final void writeUInt32(int index, int value) {
        writeTag(index, 0);
        // The int is read as unsigned, so -1 takes five bytes.
        writeVarint(value & 0xFFFFFFFFL);
    }

    public final void writeUInt64(int index, long value) {
        writeTag(index, 0);
        writeVarint(value);
    }

    public final void writeFixed32(int index, int value) {
        writeTag(index, 5);
        for (int i = 0; i < 4; i++) {
            write((int) (value >>> (8 * i)) & 0xFF);
        }
    }

    public final void writeFixed64(int index, long value) {
        writeTag(index, 1);
        for (int i = 0; i < 8; i++) {
            write((int) (value >>> (8 * i)) & 0xFF);
        }
    }

    // The nested message is written to its own buffer first, so its length can go before it.
    public final void writeMessage(int index, Message message, MessageWriter schema) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BufferWriter nested = new BufferWriter(bytes);
        new FieldWriter(nested);
        schema.writeTo(message, nested.fieldWriter);
        writeTag(index, 2);
        writeVarint(bytes.size());
        try {
            bytes.writeTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Seven bits per byte, lowest first; the high bit marks that more bytes follow.
    private void writeVarint(long value) {
        while ((value & ~0x7FL) != 0) {
            write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        write((int) value);
    }

    private void write(int b) {
        try {
            out.write(b);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
