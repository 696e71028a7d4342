/*
 * Holds one zzbcz value and, when applied, casts the given object to zzdbg and passes the value to
 * its zza.
 */
package app.ads;

import com.google.android.gms.internal.ads.zzbcz;
import com.google.android.gms.internal.ads.zzdbg;
import com.google.android.gms.internal.ads.zzdgl;

public final class InitAction implements zzdgl {
    private final zzbcz config;

    @Override
    public void zza(Object object) {
        ((zzdbg)object).zza(this.config);
    }

    public InitAction(zzbcz config) {
        this.config = config;
    }
}
