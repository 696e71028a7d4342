/*
 * An empty final class that implements zzh and adds no fields or methods.
 */
package app.ads2;

import com.google.android.gms.internal.ads_identifier.zzh;

public final class AdIdentifierHolder implements zzh {
}
