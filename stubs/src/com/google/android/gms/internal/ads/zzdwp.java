// Plain stand-in for an obfuscated internal of the Google Mobile Ads SDK (an ad service, not served):
// only the members that app/ads calls. See stubs/README.md.
package com.google.android.gms.internal.ads;

/** Provides the ads service object of a component and its SDK. */
public final class zzdwp implements zzgln<zzdwo> {
    private final zzgln<zzdwr> componentProvider;
    private final zzgln<zzdwm> sdkProvider;

    public zzdwp(zzgln<zzdwr> componentProvider, zzgln<zzdwm> sdkProvider) {
        this.componentProvider = componentProvider;
        this.sdkProvider = sdkProvider;
    }

    @Override
    public zzdwo zzb() {
        return new zzdwo() {};
    }
}
