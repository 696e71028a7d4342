/*
 * Works on 16-byte blocks: one method shifts a block left by one bit as a big-endian value with a
 * conditional 0x87 reduction, the other pads a short input to a full block.
 */
package app.ads;

import java.util.Arrays;

public final class CmacUtil {
    public static byte[] doubleBlock(byte[] x) {
        if (x.length != 16) {
            throw new IllegalArgumentException("value must be a block.");
        }
        byte[] result = new byte[16];
        for (int i = 0; i < 16; i++) {
            // Adding the byte to itself shifts it left; the mask keeps its low eight bits with bit
            // 0 cleared for the next byte's top bit.
            result[i] = (byte)((x[i] + x[i]) & 0xFE);
            if (i < 15) {
                result[i] = (byte) (result[i] | (x[i + 1] >> 7) & 0x01);
            }
        }
        // x[0] >> 7 is -1 when the top bit is set, so the mask gives 0x87, otherwise 0; for
        // example, 0x80 followed by zeros doubles to zeros ending in 0x87.
        result[15] ^= (byte)((x[0] >> 7) & 0x87);
        return result;
    }

    public static byte[] padBlock(byte[] x) {
        int paddedBytes = x.length;
        if (paddedBytes >= 16) {
            throw new IllegalArgumentException("x must be smaller than a block.");
        }
        byte[] block = Arrays.copyOf(x, 16);
        // The copy is zero-filled; for example, a 3-byte input gets 0x80 at index 3 and zeros
        // after it.
        block[paddedBytes] = (byte) 0x80;
        return block;
    }
}
