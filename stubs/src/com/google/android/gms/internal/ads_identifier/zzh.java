// Plain stand-in for an obfuscated internal of the Google Mobile Ads identifier SDK (not served).
// See stubs/README.md.
package com.google.android.gms.internal.ads_identifier;

public interface zzh {}
