// Plain stand-in for an obfuscated internal of the Google Mobile Ads SDK (an ad service, not served):
// only the members that app/ads calls. See stubs/README.md.
package com.google.android.gms.internal.ads;

public interface zzazu {}
