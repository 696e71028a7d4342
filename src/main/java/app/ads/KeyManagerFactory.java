/*
 * Implements zzfue by reporting zzfty from both zzb and zzc and wrapping each zzfud input in a new
 * WrappedPrimitive.
 */
package app.ads;

import com.google.android.gms.internal.ads.zzfty;
import com.google.android.gms.internal.ads.zzfud;
import com.google.android.gms.internal.ads.zzfue;

import java.util.logging.Logger;

public final class KeyManagerFactory implements zzfue {
    static {
        Logger.getLogger(KeyManagerFactory.class.getName());
    }

    @Override
    public Class<zzfty> zzb() {
        return zzfty.class;
    }

    @Override
    public Class<zzfty> zzc() {
        return zzfty.class;
    }

    @Override
    public Object zza(zzfud input) {
        return new WrappedPrimitive(input, null);
    }
}
