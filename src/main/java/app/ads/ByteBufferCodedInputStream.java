/*
 * Decodes protocol-buffer fields (tags, varints, fixed-width numbers, strings and byte strings)
 * from a chain of ByteBuffers read as one stream. The absolute stream position is
 * totalBytesRetired plus the offset into the current buffer. When a buffer is used up, readRawByte
 * and the bulk copy and skip loops pull the next one from the iterator. zzz narrows
 * totalBufferSize to a byte limit and returns the old limit, which the caller hands back to zzA
 * afterwards. Each reader tries a fast path inside the current buffer and falls back to
 * byte-at-a-time reads that may cross buffers.
 */
package app.ads;

import com.google.android.gms.internal.ads.UnsafeUtil;
import com.google.android.gms.internal.ads.zzgex;
import com.google.android.gms.internal.ads.zzgfc;
import com.google.android.gms.internal.ads.zzggk;
import com.google.android.gms.internal.ads.zzggm;

import java.nio.ByteBuffer;
import java.util.Iterator;

/**
 * Reads wire-format data across a sequence of ByteBuffers. Positions are longs offset by UnsafeUtil.addressOf of
 * each buffer, and bytes are read through UnsafeUtil at those positions.
 */
public final class ByteBufferCodedInputStream extends zzgfc {
    public final Iterable<ByteBuffer> input;
    public final Iterator<ByteBuffer> bufferIterator;
    public ByteBuffer currentBuffer;
    /**
     * Absolute stream offset where the active limit ends; Integer.MAX_VALUE means no limit is in
     * force.
     */
    public int currentLimit = Integer.MAX_VALUE;
    /**
     * Bytes cut from totalBufferSize by the active limit, kept so recomputeLimit can add them back
     * when the limit changes.
     */
    public int bufferSizeAfterLimit;
    /**
     * Tag most recently returned by zza, compared by zzb after a group is skipped.
     */
    public int lastTag;
    /**
     * Stream length in bytes as given to the constructor, lowered to currentLimit while a limit is
     * active, so zzB and remainingInBuffers treat the limit as the end.
     */
    public int totalBufferSize;
    /**
     * Sum of bytes consumed from buffers already left behind; added to the in-buffer offset to get
     * the absolute position.
     */
    public int totalBytesRetired;
    /**
     * currentAddress, currentBufferStart and currentBufferLimit are absolute addresses: the
     * buffer's position and limit plus UnsafeUtil.addressOf, so currentBufferLimit -
     * currentAddress is the bytes left in the current buffer.
     */
    public long currentAddress;
    public long currentBufferStart;
    public long currentBufferLimit;

    @Override
    public void zzA(int byteLimit) {
        // Restores a limit previously returned by zzz and re-trims totalBufferSize to match.
        this.currentLimit = byteLimit;
        recomputeLimit();
    }

    @Override
    public int zza() {
        try {
            // At the end of the stream, or at an active limit, the method reports tag 0 instead of
            // reading.
            if (zzB()) {
                this.lastTag = 0;
                return 0;
            }
            this.lastTag = readRawVarint32();
            // A tag whose field number (tag >>> 3) is zero is rejected; for example tag 8 is field
            // 1 with wire type 0 and passes.
            if (this.lastTag >>> 3 == 0) { throw zzggm.f(); }
            return this.lastTag;
        } catch (Throwable throwable) {throw sneakyThrow(throwable);}
    }

    @Override
    public void zzb(int lastTag) {
        try {
            if (this.lastTag != lastTag) { throw zzggm.g(); }
        } catch (Throwable throwable) {throw sneakyThrow(throwable);}
    }

    @Override
    public boolean zzc(int tag) throws zzggm {
        // The low three bits are the wire type: 0 varint, 1 eight fixed bytes, 2 length-prefixed,
        // 3 group start, 4 group end, 5 four fixed bytes; 6 and 7 throw.
        int tagByte = tag & 0x07;
        if (tagByte != 0) {
            if (tagByte != 1) {
                if (tagByte != 2) {
                    if (tagByte != 3) {
                        if (tagByte != 4) {
                            if (tagByte != 5) {
                                throw zzggm.h();
                            } else {
                                skipRawBytes(4);
                                return true;
                            }
                        } else {
                            // A group-end tag returns false so the enclosing group-skipping loop
                            // knows to stop.
                            return false;
                        }
                    } else {
                        // Skip the nested group up to its end tag.
                        int nextTag;
                        do {
                            nextTag = zza();
                        } while (nextTag != 0 && zzc(nextTag));
                        int tagValue = tag >>> 3;
                        // The group must close with the same field number and wire type 4; for
                        // example start tag 11 (field 1, type 3) requires the end tag 12.
                        this.zzb(tagValue << 3 | 4);
                        return true;
                    }
                } else {
                    // A length-prefixed field reads its varint length and skips that many bytes,
                    // which may span buffers.
                    skipRawBytes(this.readRawVarint32());
                    return true;
                }
            } else {
                skipRawBytes(8);
                return true;
            }
        } else {
            // A varint has at most ten bytes and ends at the first byte with its high bit clear,
            // which reads as a non-negative byte; ten bytes that all continue throw.
            for (int i = 0; i < 10; i++) {
                if (readRawByte() >= 0) {
                    return true;
                }
            }
            throw zzggm.e();
        }
    }

    @Override
    public double zzd() {
        return Double.longBitsToDouble(readRawLittleEndian64());
    }

    @Override
    public float zze() {
        return Float.intBitsToFloat(readRawLittleEndian32());
    }

    @Override
    public long zzf() {
        return readRawVarint64();
    }

    @Override
    public long zzg() {
        return readRawVarint64();
    }

    @Override
    public int zzh() {
        return readRawVarint32();
    }

    @Override
    public long zzi() {
        return readRawLittleEndian64();
    }

    @Override
    public int zzj() {
        return readRawLittleEndian32();
    }

    @Override
    public boolean zzk() {
        // Any non-zero varint reads as true, not only 1.
        return readRawVarint64() != 0;
    }

    @Override
    public String zzl() {
        try {
            int sizePrefix = readRawVarint32();
            // Fast path: the whole string lies in the current buffer, so it is copied straight
            // from memory and the position advanced by hand.
            if (sizePrefix > 0 && sizePrefix <= currentBufferLimit - currentAddress) {
                byte[] buffer = new byte[sizePrefix];
                UnsafeUtil.copyMemory(currentAddress, buffer, 0, sizePrefix);
                String str = new String(buffer, zzggk.a);
                currentAddress += sizePrefix;
                return str;
            }
            // Slow path: the string spans buffers but fits within the remaining stream or limit,
            // so readRawBytes gathers it piece by piece.
            if (sizePrefix > 0 && sizePrefix <= this.remainingInBuffers()) {
                byte[] buffer = new byte[sizePrefix];
                this.readRawBytes(buffer, 0, sizePrefix);
                return new String(buffer, zzggk.a);
            }
            if (sizePrefix == 0) {
                return "";
            }
            // A negative length and a length past the remaining bytes throw different zzggm
            // errors.
            if (sizePrefix < 0) {
                throw zzggm.d();
            }
            throw zzggm.c();
        } catch (Throwable throwable) {throw sneakyThrow(throwable);}
    }

    @Override
    public String zzm() {
        try {
            int sizePrefix = readRawVarint32();
            if (sizePrefix > 0 && sizePrefix <= currentBufferLimit - currentAddress) {
                // Decodes straight from currentBuffer without an intermediate byte array; the
                // position is advanced only after decoding succeeds.
                String str = Utf8Decoder.decodeBuffer(currentBuffer, (int)(currentAddress - currentBufferStart), sizePrefix);
                currentAddress += sizePrefix;
                return str;
            }
            // A length of zero also takes this branch and decodes an empty array.
            if (sizePrefix >= 0 && sizePrefix <= this.remainingInBuffers()) {
                byte[] buffer = new byte[sizePrefix];
                this.readRawBytes(buffer, 0, sizePrefix);
                return Utf8Decoder.decodeBytes(buffer, 0, sizePrefix);
            }
            if (sizePrefix == 0) {
                return "";
            }
            if (sizePrefix <= 0) {
                throw zzggm.d();
            }
            throw zzggm.c();
        } catch (Throwable throwable) {throw sneakyThrow(throwable);}
    }

    @Override
    public zzgex zzn() {
        try {
            int sizePrefix = readRawVarint32();
            // Same three-way choice as zzl (in-buffer copy, cross-buffer copy, empty), but the
            // bytes are wrapped with zzgex.r instead of decoded.
            if (sizePrefix > 0 && sizePrefix <= currentBufferLimit - currentAddress) {
                byte[] buffer = new byte[sizePrefix];
                UnsafeUtil.copyMemory(currentAddress, buffer, 0, sizePrefix);
                zzgex byteString = zzgex.r(buffer);
                currentAddress += sizePrefix;
                return byteString;
            }
            if (sizePrefix > 0 && sizePrefix <= this.remainingInBuffers()) {
                byte[] buffer = new byte[sizePrefix];
                this.readRawBytes(buffer, 0, sizePrefix);
                return zzgex.r(buffer);
            }
            if (sizePrefix == 0) {
                // An empty field returns the shared zzgex.zzb value and allocates nothing.
                return zzgex.zzb;
            }
            if (sizePrefix < 0) {
                throw zzggm.d();
            }
            throw zzggm.c();
        } catch (Throwable throwable) {throw sneakyThrow(throwable);}
    }

    @Override
    public int zzo() {
        return readRawVarint32();
    }

    @Override
    public int zzp() {
        return readRawVarint32();
    }

    @Override
    public int zzq() {
        return readRawLittleEndian32();
    }

    @Override
    public long zzr() {
        return readRawLittleEndian64();
    }

    @Override
    public int zzs() {
        return zzgfc.zzG(readRawVarint32());
    }

    @Override
    public long zzt() {
        return zzgfc.zzH(readRawVarint64());
    }

    @Override
    public int zzz(int byteLimit) throws zzggm {
        if (byteLimit < 0) { throw zzggm.d(); }
        // The byte count is made absolute by adding the current position; for example, at position
        // 10 with limit 100, zzz(20) sets limit 30 and returns 100.
        byteLimit += zzC();
        int oldLimit = currentLimit;
        // A new limit may only narrow the active one; one reaching past it throws.
        if (byteLimit > oldLimit) { throw zzggm.c(); }
        currentLimit = byteLimit;
        recomputeLimit();
        return oldLimit;
    }

    public final void recomputeLimit() {
        // Bytes trimmed by the previous limit are first added back, so the end of the stream is
        // restored before the new limit is applied.
        this.totalBufferSize += this.bufferSizeAfterLimit;
        int bufferEnd = totalBufferSize;
        // For example, with a stream of 100 bytes and a limit of 30, bufferSizeAfterLimit becomes
        // 70 and totalBufferSize 30. Restoring limit 100 later brings totalBufferSize back to 100
        // and bufferSizeAfterLimit to 0.
        if (bufferEnd > currentLimit) {
            this.bufferSizeAfterLimit = bufferEnd - currentLimit;
            this.totalBufferSize -= this.bufferSizeAfterLimit;
        } else {
            this.bufferSizeAfterLimit = 0;
        }
    }

    public final void refillBuffer() {
        try {
            // Running out of buffers while bytes are still needed means the input was truncated,
            // which throws.
            if (!bufferIterator.hasNext()) { throw zzggm.c(); }
            switchToNextBuffer();
        } catch (Throwable throwable) {throw sneakyThrow(throwable);}
    }

    public final void switchToNextBuffer() {
            currentBuffer = this.bufferIterator.next();
            // The bytes consumed from the outgoing buffer must be retired before currentAddress is
            // overwritten, or the absolute position would lose them.
            this.totalBytesRetired += (int) (this.currentAddress - this.currentBufferStart);
            // Positions start from the buffer's own position and limit, then are shifted by its
            // base address so UnsafeUtil can read them directly.
            this.currentAddress = (long) this.currentBuffer.position();
            this.currentBufferStart = this.currentAddress;
            this.currentBufferLimit = (long) this.currentBuffer.limit();
            long address = UnsafeUtil.addressOf(this.currentBuffer);
            this.currentAddress += address;
            this.currentBufferStart += address;
            this.currentBufferLimit += address;
    }

    public final int remainingInBuffers() {
        // Bytes left before the end of the stream or active limit, computed as totalBufferSize
        // minus the absolute position.
        return (int) (totalBufferSize -
                totalBytesRetired -
                currentAddress +
                currentBufferStart);
    }

    public final void readRawBytes(byte[] buffer, int offset, int length) throws zzggm {
        // A zero or negative length passes this check and copies nothing; only a positive length
        // past the remaining bytes throws.
        if (length <= remainingInBuffers()) {
            int copied = 0;
            while (copied < length) {
                // The current buffer is refilled only when empty, so each copy takes as much as
                // the current buffer holds, up to what is still needed.
                if (currentBufferLimit - currentAddress == 0L) {
                    refillBuffer();
                }
                int numToCopy = Math.min(length - copied, (int) (currentBufferLimit - currentAddress));
                UnsafeUtil.copyMemory(currentAddress, buffer, copied, numToCopy);
                copied += numToCopy;
                this.currentAddress += numToCopy;
            }
        } else {
            if (length > 0) { throw zzggm.c(); }
        }
    }

    public final void skipRawBytes(int size) throws zzggm {
        // Inline form of remainingInBuffers: a skip is allowed only if it stays within the stream
        // or active limit.
        if (size >= 0 && size <= this.totalBufferSize - this.totalBytesRetired - this.currentAddress + this.currentBufferStart) {
            int skip = size;
            while (skip > 0) {
                if (this.currentBufferLimit - this.currentAddress == 0L) {
                    refillBuffer();
                }
                int numToSkip = Math.min(skip, (int) (this.currentBufferLimit - this.currentAddress));
                skip -= numToSkip;
                this.currentAddress += numToSkip;
            }
        } else {
            if (size < 0) { throw zzggm.d(); }
            throw zzggm.c();
        }
    }

    public final byte readRawByte() {
        // When the current buffer is used up, the next buffer is loaded first; refillBuffer throws
        // if none is left.
        if (currentBufferLimit - currentAddress == 0L) {
            refillBuffer();
        }
        return UnsafeUtil.getByte(currentAddress++);
    }

    public final int readRawVarint32() {
        long tempPos = currentAddress;
        // The unrolled decoder runs only when at least ten bytes (the longest varint) remain in
        // the current buffer; otherwise the slow path reads byte by byte across buffers.
        if (currentBufferLimit != tempPos) {
            byte first = UnsafeUtil.getByte(tempPos++);
            if (first >= 0) {
                currentAddress++;
                return first;
            } else if (currentBufferLimit - currentAddress >= 10L) {
                int x;
                // Each step XORs in the next sign-extended byte, and the constant cancels the
                // continuation bits. For example, bytes 0xAC 0x02 give -84 ^ 256, which is
                // negative, and XOR with ~0x7F yields 300.
                if ((x = first ^ (UnsafeUtil.getByte(tempPos++) << 7)) < 0) {
                    x ^= ~0x7F;
                } else if ((x ^= (UnsafeUtil.getByte(tempPos++) << 14)) >= 0) {
                    x ^= 0x3F80;
                } else if ((x ^= (UnsafeUtil.getByte(tempPos++) << 21)) < 0) {
                    x ^= ~0x1FC07F;
                } else {
                    byte y = UnsafeUtil.getByte(tempPos++);
                    x ^= y << 28;
                    x ^= 0xFE03F80;
                    // Upper bytes of a 64-bit varint are discarded; fall back if it never ends.
                    if (y < 0
                            && UnsafeUtil.getByte(tempPos++) < 0
                            && UnsafeUtil.getByte(tempPos++) < 0
                            && UnsafeUtil.getByte(tempPos++) < 0
                            && UnsafeUtil.getByte(tempPos++) < 0
                            && UnsafeUtil.getByte(tempPos++) < 0) {
                        return (int) readRawVarint64SlowPath();
                    }
                }
                // currentAddress is committed only after a full decode, so a fallback to the slow
                // path restarts at the varint's first byte.
                this.currentAddress = tempPos;
                return x;
            }
        }
        return (int) readRawVarint64SlowPath();
    }

    public final long readRawVarint64() {
        long tempPos = currentAddress;
        if (currentBufferLimit != tempPos) {
            byte first = UnsafeUtil.getByte(tempPos++);
            if (first >= 0) {
                currentAddress++;
                return first;
            } else if (currentBufferLimit - currentAddress >= 10L) {
                int x;
                long y;
                // Same XOR scheme as readRawVarint32, widened to long from the fifth byte so up to
                // ten bytes contribute 64 bits.
                if ((x = first ^ (UnsafeUtil.getByte(tempPos++) << 7)) < 0) {
                    y = x ^ ~0x7F;
                } else if ((x ^= (UnsafeUtil.getByte(tempPos++) << 14)) >= 0) {
                    y = x ^ 0x3F80;
                } else if ((x ^= (UnsafeUtil.getByte(tempPos++) << 21)) < 0) {
                    y = x ^ ~0x1FC07F;
                } else if ((y = x ^ ((long) UnsafeUtil.getByte(tempPos++) << 28)) >= 0L) {
                    y ^= 0xFE03F80L;
                } else if ((y ^= ((long) UnsafeUtil.getByte(tempPos++) << 35)) < 0L) {
                    y ^= 0xFFFFFFF80FE03F80L;
                } else if ((y ^= ((long) UnsafeUtil.getByte(tempPos++) << 42)) >= 0L) {
                    y ^= 0x3F80FE03F80L;
                } else if ((y ^= ((long) UnsafeUtil.getByte(tempPos++) << 49)) < 0L) {
                    y ^= 0xFFFE03F80FE03F80L;
                } else {
                    y ^= (long) UnsafeUtil.getByte(tempPos++) << 56;
                    y ^= 0xFE03F80FE03F80L;
                    // If the tenth byte still has its continuation bit, the slow path re-reads
                    // from the start and throws after ten bytes.
                    if (y < 0L && UnsafeUtil.getByte(tempPos++) < 0L) {
                        return readRawVarint64SlowPath();
                    }
                }
                this.currentAddress = tempPos;
                return y;
            }
        }
        return readRawVarint64SlowPath();
    }

    public final long readRawVarint64SlowPath() {
        try {
            long result = 0L;
            // bitsNeeded takes the values 0, 7, ... 63, giving ten iterations. For example, 0xAC
            // 0x02 give 0x2C | (2 << 7) = 300.
            for (int bitsNeeded = 0; bitsNeeded < 64; bitsNeeded += 7) {
                byte b = readRawByte();
                result |= (b & 0x7FL) << bitsNeeded;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw zzggm.e();
        } catch (Throwable throwable) {throw sneakyThrow(throwable);}
    }

    public final int readRawLittleEndian32() {
        long tempPos = currentAddress;
        int result;
        // Fast path when all four bytes are in the current buffer; otherwise four readRawByte
        // calls, evaluated left to right, keep little-endian order across buffers.
        if (currentBufferLimit - currentAddress >= 4L) {
            currentAddress += 4L;
            // Masking each byte with 0xFF stops sign extension; for example, bytes 01 00 00 00
            // read as 1.
            result = (UnsafeUtil.getByte(tempPos) & 0xFF) |
                    ((UnsafeUtil.getByte(tempPos + 1L) & 0xFF) << 8) |
                    ((UnsafeUtil.getByte(tempPos + 2L) & 0xFF) << 16) |
                    ((UnsafeUtil.getByte(tempPos + 3L) & 0xFF) << 24);
        } else {
            result = (readRawByte() & 0xFF) |
                    ((readRawByte() & 0xFF) << 8) |
                    ((readRawByte() & 0xFF) << 16) |
                    ((readRawByte() & 0xFF) << 24);
        }
        return result;
    }

    public final long readRawLittleEndian64() {
        long tempPos = currentAddress;
        long result;
        // Same split as the 32-bit reader: a direct eight-byte read in one buffer, or eight
        // ordered readRawByte calls that may cross buffers.
        if (currentBufferLimit - currentAddress >= 8L) {
            currentAddress += 8L;
            result = (UnsafeUtil.getByte(tempPos) & 0xFFL) |
                    ((UnsafeUtil.getByte(tempPos + 1L) & 0xFFL) << 8) |
                    ((UnsafeUtil.getByte(tempPos + 2L) & 0xFFL) << 16) |
                    ((UnsafeUtil.getByte(tempPos + 3L) & 0xFFL) << 24) |
                    ((UnsafeUtil.getByte(tempPos + 4L) & 0xFFL) << 32) |
                    ((UnsafeUtil.getByte(tempPos + 5L) & 0xFFL) << 40) |
                    ((UnsafeUtil.getByte(tempPos + 6L) & 0xFFL) << 48) |
                    ((UnsafeUtil.getByte(tempPos + 7L) & 0xFFL) << 56);
        } else {
            result = (readRawByte() & 0xFFL) |
                    ((readRawByte() & 0xFFL) << 8) |
                    ((readRawByte() & 0xFFL) << 16) |
                    ((readRawByte() & 0xFFL) << 24) |
                    ((readRawByte() & 0xFFL) << 32) |
                    ((readRawByte() & 0xFFL) << 40) |
                    ((readRawByte() & 0xFFL) << 48) |
                    ((readRawByte() & 0xFFL) << 56);
        }
        return result;
    }

    @Override
    public int zzC() {
        // Absolute position: bytes retired from earlier buffers plus the offset into the current
        // one.
        return (int) (this.totalBytesRetired + this.currentAddress - this.currentBufferStart);
    }

    @Override
    public boolean zzB() {
        // End is reached when the position equals totalBufferSize, which an active limit has
        // lowered, so zza reports 0 at a limit too.
        return this.totalBytesRetired + this.currentAddress - this.currentBufferStart == (long)this.totalBufferSize;
    }

    public ByteBufferCodedInputStream(Iterable input, int size, boolean enableAliasing, DecoderToken extra) {
        super(null);
        this.totalBufferSize = size;
        this.input = input;
        this.bufferIterator = this.input.iterator();
        this.totalBytesRetired = 0;
        // An empty stream never touches the iterator and uses zzggk.zzd with all addresses at
        // zero. Otherwise the first buffer is loaded, which retires nothing because the addresses
        // are still zero and requires the iterator to yield at least one buffer.
        if (totalBufferSize == 0) {
            currentBuffer = zzggk.zzd;
            currentAddress = 0L;
            currentBufferStart = 0L;
            currentBufferLimit = 0L;
        } else {
            switchToNextBuffer();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
