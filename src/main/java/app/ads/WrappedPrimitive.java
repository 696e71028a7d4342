package app.ads;

import com.google.android.gms.internal.ads.zzfud;

/**
 * What KeyManagerFactory.zza makes of its input: the input, kept as it is.
 */
public final class WrappedPrimitive {
    public final zzfud input;

    public WrappedPrimitive(zzfud input, DecoderToken extra) {
        this.input = input;
    }
}
