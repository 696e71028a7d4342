// Stand-in for a protobuf runtime piece inside the Google Mobile Ads SDK (an ad service, not served), under the
// name app/ads/ProtoSchemaFactory calls it by: only the members it calls. See stubs/README.md.
package app.ads;

/** The extension schemas: the lite one for generated lite messages, the full one for the others. */
public final class ExtensionSchemas {
    /**
     * Bare markers labelled by kind; protobuf's lite and full extension schemas carry the code
     * that reads and writes extensions.
     */
    private static final ExtensionSchemas LITE = new ExtensionSchemas("lite");
    private static final ExtensionSchemas FULL = new ExtensionSchemas("full");
    public final String kind;

    private ExtensionSchemas(String kind) {
        this.kind = kind;
    }

    public static ExtensionSchemas lite() {
        return LITE;
    }

    public static ExtensionSchemas full() {
        return FULL;
    }
}
