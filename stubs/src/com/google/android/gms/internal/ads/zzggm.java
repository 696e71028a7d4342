// Stand-in for an obfuscated internal of the Google Mobile Ads SDK (not served): the protobuf runtime piece
// that app/ads/ByteBufferCodedInputStream builds on, with only the members it calls. See stubs/README.md.
package com.google.android.gms.internal.ads;

import java.io.IOException;

/** The error of a malformed protocol message. */
public class zzggm extends IOException {
    public zzggm(String message) {
        super(message);
    }

    public static zzggm c() {
        // Protobuf's truncated-message error adds a sentence on likely causes; this text stops
        // after the first.
        return new zzggm("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
    }

    public static zzggm d() {
        return new zzggm("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
    }

    public static zzggm e() {
        return new zzggm("CodedInputStream encountered a malformed varint.");
    }

    public static zzggm f() {
        return new zzggm("Protocol message contained an invalid tag (zero).");
    }

    public static zzggm g() {
        return new zzggm("Protocol message end-group tag did not match expected tag.");
    }

    public static zzggm h() {
        return new zzggm("Protocol message tag had invalid wire type.");
    }
}
