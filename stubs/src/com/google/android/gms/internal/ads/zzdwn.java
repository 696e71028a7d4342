// Plain stand-in for an obfuscated internal of the Google Mobile Ads SDK (an ad service, not served):
// only the members that app/ads calls. See stubs/README.md.
package com.google.android.gms.internal.ads;

/** Provides the ads SDK object made from a signal source. */
public final class zzdwn implements zzgln<zzdwm> {
    private final zzgln<zzbqm> signalProvider;

    public zzdwn(zzgln<zzbqm> signalProvider) {
        this.signalProvider = signalProvider;
    }

    public static zzdwm zzc(zzbqm signalSource) {
        return new zzdwm() {};
    }

    @Override
    public zzdwm zzb() {
        return zzc(signalProvider.zzb());
    }
}
