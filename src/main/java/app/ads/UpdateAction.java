/*
 * Holds one zzazu value and, when applied, casts the given object to zzdgj and passes the value to
 * its zze.
 */
package app.ads;

import com.google.android.gms.internal.ads.zzazu;
import com.google.android.gms.internal.ads.zzdgj;
import com.google.android.gms.internal.ads.zzdgl;

public final class UpdateAction implements zzdgl {
    private final zzazu target;

    @Override
    public void zza(Object object) {
        ((zzdgj)object).zze(this.target);
    }

    public UpdateAction(zzazu target) {
        this.target = target;
    }
}
