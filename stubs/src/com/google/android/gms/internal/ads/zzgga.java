// Plain stand-in for an obfuscated internal of the Google Mobile Ads SDK (an ad service, not served): the
// protobuf runtime's generated lite message base, with only what app/ads calls. See stubs/README.md.
package com.google.android.gms.internal.ads;

/** The base of generated lite messages; each message builds its own message info. */
public abstract class zzgga {
    public abstract Object buildMessageInfo();
}
