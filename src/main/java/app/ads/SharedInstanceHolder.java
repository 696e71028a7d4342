/*
 * Creates one zzcwi at class initialization and returns that same instance on every call.
 */
package app.ads;

import com.google.android.gms.internal.ads.zzcwi;

public final class SharedInstanceHolder {
    public static final zzcwi sharedInstance = new zzcwi();

    public static zzcwi getSharedInstance() {
        return sharedInstance;
    }
}
