/*
 * Checks FieldWriter's exact bytes over a BufferWriter: zigzag varints, raw float and double bits,
 * nested groups and a length-prefixed nested message, all written to one stream in order.
 */
package app.model;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class FieldWriterTest {
    /** Zigzag varints, raw little-endian float bits, groups and length-delimited messages. */
    @Test
    public void writesWireFormat() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FieldWriter w = new FieldWriter(new BufferWriter(out));
        Message m = new Message() {
        };
        MessageWriter inner = (msg, f) -> f.writeSInt32(1, 1);
        // -1, 1 and MIN_VALUE zigzag to 1, 2 and 0xFFFFFFFF. With tag 8 this gives 8 1, then 8 2,
        // then 8 followed by the five bytes 255 255 255 255 15.
        w.writeSInt32(1, -1);
        w.writeSInt32(1, 1);
        w.writeSInt32(1, Integer.MIN_VALUE);
        w.writeSInt64(2, -2L);
        w.writeSInt64(2, Long.MIN_VALUE);
        // This is a NaN with payload 0x123. Canonicalising the NaN would drop the 0x23, 1 bytes
        // that the expected output holds after tag 0x19, and the same goes for the float after tag
        // 0x25.
        w.writeDouble(3, Double.longBitsToDouble(0x7FF8000000000123L));
        w.writeFloat(4, Float.intBitsToFloat(0x7FC00123));
        // A group is bracketed by a start tag of wire type 3 and an end tag of wire type 4: 0x2B
        // and 0x2C around the inner 0x0B, 8, 2, 0x0C. The message that follows instead gets tag
        // 0x32 and length 4.
        w.writeGroup(5, m, (msg, f) -> f.writeGroup(1, msg, inner));
        w.writeMessage(6, m, (msg, f) -> f.writeMessage(1, msg, inner));
        assertArrayEquals(bytes(8, 1, 8, 2, 8, 255, 255, 255, 255, 15, 16, 3, 16, 255, 255, 255, 255, 255, 255, 255,
                255, 255, 1, 0x19, 0x23, 1, 0, 0, 0, 0, 0xF8, 0x7F, 0x25, 0x23, 1, 0xC0, 0x7F,
                0x2B, 0x0B, 8, 2, 0x0C, 0x2C, 0x32, 4, 0x0A, 2, 8, 2), out.toByteArray());
    }

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }
}
