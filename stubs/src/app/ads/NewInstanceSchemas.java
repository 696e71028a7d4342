// Stand-in for a protobuf runtime piece inside the Google Mobile Ads SDK (an ad service, not served), under the
// name app/ads/ProtoSchemaFactory calls it by: only the members it calls. See stubs/README.md.
package app.ads;

/** The new-instance schemas: the lite one for generated lite messages, the full one for the others. */
public final class NewInstanceSchemas {
    /**
     * Bare markers labelled by kind; protobuf's new-instance schemas create fresh message
     * instances from a default instance.
     */
    private static final NewInstanceSchemas LITE = new NewInstanceSchemas("lite");
    private static final NewInstanceSchemas FULL = new NewInstanceSchemas("full");
    public final String kind;

    private NewInstanceSchemas(String kind) {
        this.kind = kind;
    }

    public static NewInstanceSchemas lite() {
        return LITE;
    }

    public static NewInstanceSchemas full() {
        return FULL;
    }
}
