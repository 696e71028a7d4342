// Stand-in for an obfuscated internal of the Google Mobile Ads SDK (not served): the protobuf runtime piece
// that app/ads/ByteBufferCodedInputStream builds on, with only the members it calls. See stubs/README.md.
package com.google.android.gms.internal.ads;

import java.util.Arrays;

/** An immutable byte string. */
public final class zzgex {
    public static final zzgex zzb = new zzgex(new byte[0]);
    private final byte[] bytes;

    private zzgex(byte[] bytes) {
        this.bytes = bytes;
    }

    public static zzgex r(byte[] bytes) {
        return new zzgex(bytes.clone());
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof zzgex && Arrays.equals(bytes, ((zzgex) other).bytes);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode gives other values than protobuf's ByteString hash, though equal bytes
        // still hash alike.
        return Arrays.hashCode(bytes);
    }
}
