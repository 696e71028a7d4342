/*
 * Reads consent fields from a JSON object and reports a tri-state flag and timestamp to the stored
 * zzced through zzd.
 */
package app.ads;

import com.google.android.gms.internal.ads.zzced;
import com.google.android.gms.internal.ads.zzcsd;

import org.json.JSONObject;

public final class ConsentJsonHandler implements zzcsd {
    private final zzced consentManager;

    @Override
    public void zza(JSONObject json) {
        int npaState;
        // optLong and optBoolean yield 0 and false for missing keys.
        long timeMicros = json.optLong("timestamp");
        boolean npaReset = json.optBoolean("npa_reset");
        // A reset gives -1 whatever npa says; otherwise npa maps to 1 or 0.
        if (npaReset) {
            npaState = -1;
        } else {
            npaState = json.optBoolean("npa") ? 1 : 0;
        }
        consentManager.zzd(npaState, timeMicros);
    }

    public ConsentJsonHandler(zzced consentManager) {
        this.consentManager = consentManager;
    }
}
