// Stand-in for an obfuscated internal of the Google Mobile Ads SDK (not served): the protobuf runtime piece
// that app/ads/ByteBufferCodedInputStream builds on, with only the members it calls. See stubs/README.md.
package com.google.android.gms.internal.ads;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Shared protobuf constants and checks. */
public final class zzggk {
    public static final Charset a = StandardCharsets.UTF_8;
    /**
     * A direct buffer here; protobuf's empty buffer wraps an empty array instead.
     */
    public static final ByteBuffer zzd = ByteBuffer.allocateDirect(0);

    private zzggk() {
    }

    public static <T> T b(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
        return value;
    }
}
