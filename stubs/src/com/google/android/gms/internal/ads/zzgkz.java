// Plain stand-in for an obfuscated internal of the Google Mobile Ads SDK (an ad service, not served):
// only the members that app/ads calls. See stubs/README.md.
package com.google.android.gms.internal.ads;

/** A provider that asks its delegate once and keeps the answer. */
public final class zzgkz<T> implements zzgln<T> {
    private zzgln<T> delegate;
    private T instance;

    private zzgkz(zzgln<T> delegate) {
        this.delegate = delegate;
    }

    public static <T> zzgln<T> zza(zzgln<T> delegate) {
        return delegate instanceof zzgkz ? delegate : new zzgkz<>(delegate);
    }

    @Override
    public synchronized T zzb() {
        if (delegate != null) {
            instance = delegate.zzb();
            delegate = null;
        }
        return instance;
    }
}
