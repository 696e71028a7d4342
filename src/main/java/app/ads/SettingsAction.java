/*
 * Holds one zzbcz value and, on accept, casts the given object to zzeli and passes the value to
 * its zzn.
 */
package app.ads;

import com.google.android.gms.internal.ads.zzbcz;
import com.google.android.gms.internal.ads.zzeli;

public final class SettingsAction implements ListenerCallback {
    private final zzbcz config;

    @Override
    public void accept(Object object) {
        ((zzeli)object).zzn(this.config);
    }

    public SettingsAction(zzbcz config) {
        this.config = config;
    }
}
