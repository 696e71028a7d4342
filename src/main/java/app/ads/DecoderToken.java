package app.ads;

/**
 * The last constructor argument of ByteBufferCodedInputStream; callers pass null.
 */
public final class DecoderToken {
    private DecoderToken() {
    }
}
