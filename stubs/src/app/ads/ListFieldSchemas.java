// Stand-in for a protobuf runtime piece inside the Google Mobile Ads SDK (an ad service, not served), under the
// name app/ads/ProtoSchemaFactory calls it by: only the members it calls. See stubs/README.md.
package app.ads;

/** The list-field schemas: the lite one for generated lite messages, the full one for the others. */
public final class ListFieldSchemas {
    /**
     * Bare markers labelled by kind; protobuf's list-field schemas carry the code that makes,
     * merges and freezes list fields.
     */
    private static final ListFieldSchemas LITE = new ListFieldSchemas("lite");
    private static final ListFieldSchemas FULL = new ListFieldSchemas("full");
    public final String kind;

    private ListFieldSchemas(String kind) {
        this.kind = kind;
    }

    public static ListFieldSchemas lite() {
        return LITE;
    }

    public static ListFieldSchemas full() {
        return FULL;
    }
}
