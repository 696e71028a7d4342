/*
 * Sets up a zzdwr component from a config, a Context and a zzbqm source, and wires providers in
 * the constructor. Providers are built for the component itself and for the source. The source's
 * provider feeds a zzdwn, and that zzdwn together with the self provider feeds the zzdwp behind
 * serviceProvider, which zzc reads. zzd builds a new AdsSubcomponent on each call.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbqm;
import com.google.android.gms.internal.ads.zzcqu;
import com.google.android.gms.internal.ads.zzdwi;
import com.google.android.gms.internal.ads.zzdwm;
import com.google.android.gms.internal.ads.zzdwn;
import com.google.android.gms.internal.ads.zzdwo;
import com.google.android.gms.internal.ads.zzdwp;
import com.google.android.gms.internal.ads.zzdwr;
import com.google.android.gms.internal.ads.zzgkz;
import com.google.android.gms.internal.ads.zzglb;
import com.google.android.gms.internal.ads.zzgln;

public final class AdsComponent implements zzdwr {
    public final zzgln<zzdwr> selfProvider;
    public final zzgln<zzdwm> sdkProvider;
    public final zzgln<zzbqm> signalProvider;
    public final zzgln<zzdwo> serviceProvider;
    public final zzcqu config;
    public final Context context;
    public final zzbqm signalSource;
    public final AdsComponent self;

    @Override
    public zzdwo zzc() {
        return serviceProvider.zzb();
    }

    @Override
    public zzdwi zzd() {
        // Each call returns a fresh subcomponent built from the stored config and this component;
        // the third argument is always null here.
        return new AdsSubcomponent(config, self, null);
    }

    public AdsComponent(zzcqu config, Context context, zzbqm signalSource, ComponentToken extra) {
        // self is assigned first and simply refers back to this instance, so zzd can hand the
        // component itself to AdsSubcomponent.
        this.self = this;
        this.config = config;
        this.context = context;
        this.signalSource = signalSource;
        this.selfProvider = zzglb.zza(this);
        this.signalProvider = zzglb.zza(signalSource);
        this.sdkProvider = new zzdwn(this.signalProvider);
        // This assignment must come after selfProvider and sdkProvider are set, because zzdwp
        // receives both and they would still be null if assigned later.
        this.serviceProvider = zzgkz.zza(new zzdwp(this.selfProvider, this.sdkProvider));
    }

    public static Context getContext(AdsComponent component) {
        return component.context;
    }

    public static zzdwm createSdk(AdsComponent component) {
        // Builds the zzdwm straight from the stored source through zzdwn.zzc rather than through
        // sdkProvider.
        return zzdwn.zzc(component.signalSource);
    }
}
