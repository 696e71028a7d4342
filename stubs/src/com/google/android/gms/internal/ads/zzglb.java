// Plain stand-in for an obfuscated internal of the Google Mobile Ads SDK (an ad service, not served):
// only the members that app/ads calls. See stubs/README.md.
package com.google.android.gms.internal.ads;

/** A provider of one given instance. */
public final class zzglb<T> implements zzgln<T> {
    private final T instance;

    private zzglb(T instance) {
        this.instance = instance;
    }

    public static <T> zzgln<T> zza(T instance) {
        return new zzglb<>(instance);
    }

    @Override
    public T zzb() {
        return instance;
    }
}
