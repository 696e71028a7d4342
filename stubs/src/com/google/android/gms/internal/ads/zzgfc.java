// Stand-in for an obfuscated internal of the Google Mobile Ads SDK (not served): the protobuf runtime piece
// that app/ads/ByteBufferCodedInputStream builds on, with only the members it calls. See stubs/README.md.
package com.google.android.gms.internal.ads;

/** A coded input stream: the reads that a wire-format reader gives. */
public abstract class zzgfc {
    protected zzgfc(Object unused) {
    }

    public abstract int zza();

    public abstract void zzb(int lastTag);

    public abstract boolean zzc(int tag) throws zzggm;

    public abstract double zzd();

    public abstract float zze();

    public abstract long zzf();

    public abstract long zzg();

    public abstract int zzh();

    public abstract long zzi();

    public abstract int zzj();

    public abstract boolean zzk();

    public abstract String zzl();

    public abstract String zzm();

    public abstract zzgex zzn();

    public abstract int zzo();

    public abstract int zzp();

    public abstract int zzq();

    public abstract long zzr();

    public abstract int zzs();

    public abstract long zzt();

    public abstract int zzz(int byteLimit) throws zzggm;

    public abstract void zzA(int byteLimit);

    public abstract boolean zzB();

    public abstract int zzC();

    /** ZigZag decoding of a 32-bit value. */
    public static int zzG(int n) {
        return (n >>> 1) ^ -(n & 1);
    }

    /** ZigZag decoding of a 64-bit value. */
    public static long zzH(long n) {
        return (n >>> 1) ^ -(n & 1);
    }
}
