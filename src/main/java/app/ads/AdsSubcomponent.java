package app.ads;

import com.google.android.gms.internal.ads.zzcqu;
import com.google.android.gms.internal.ads.zzdwi;

/**
 * The subcomponent that AdsComponent.zzd hands out: it shares the parent's config and component.
 */
public final class AdsSubcomponent implements zzdwi {
    public final zzcqu config;
    public final AdsComponent parent;

    public AdsSubcomponent(zzcqu config, AdsComponent parent, ComponentToken extra) {
        this.config = config;
        this.parent = parent;
    }
}
