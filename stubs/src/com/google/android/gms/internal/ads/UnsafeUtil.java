// Stand-in for an obfuscated internal of the Google Mobile Ads SDK (not served): the protobuf runtime piece
// that app/ads/ByteBufferCodedInputStream builds on, with only the members it calls. See stubs/README.md.
package com.google.android.gms.internal.ads;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import sun.misc.Unsafe;

/** Reads memory of direct byte buffers by address, as protobuf does through sun.misc.Unsafe. */
public final class UnsafeUtil {
    private static final Unsafe UNSAFE;
    private static final long ADDRESS_OFFSET;
    private static final long BYTE_ARRAY_BASE;

    static {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (Unsafe) field.get(null);
            ADDRESS_OFFSET = UNSAFE.objectFieldOffset(Buffer.class.getDeclaredField("address"));
            BYTE_ARRAY_BASE = UNSAFE.arrayBaseOffset(byte[].class);
        } catch (ReflectiveOperationException e) {
            // Fails class loading when Unsafe cannot be reached; protobuf's UnsafeUtil instead
            // records that Unsafe is missing so callers can check first.
            throw new ExceptionInInitializerError(e);
        }
    }

    private UnsafeUtil() {
    }

    /** The memory address of a direct buffer. */
    public static long addressOf(ByteBuffer buffer) {
        return UNSAFE.getLong(buffer, ADDRESS_OFFSET);
    }

    /** The byte at an address. */
    public static byte getByte(long address) {
        return UNSAFE.getByte(address);
    }

    /** Copies length bytes from an address into target at offset. */
    public static void copyMemory(long address, byte[] target, int offset, int length) {
        UNSAFE.copyMemory(null, address, target, BYTE_ARRAY_BASE + offset, length);
    }
}
