// Stand-in for a protobuf runtime piece inside the Google Mobile Ads SDK (an ad service, not served), under the
// name app/ads/ProtoSchemaFactory calls it by: only the members it calls. See stubs/README.md.
package app.ads;

/** The map-field schemas: the lite one for generated lite messages, the full one for the others. */
public final class MapFieldSchemas {
    /**
     * Bare markers labelled by kind; protobuf's map-field schemas carry the code that creates,
     * merges and measures map fields.
     */
    private static final MapFieldSchemas LITE = new MapFieldSchemas("lite");
    private static final MapFieldSchemas FULL = new MapFieldSchemas("full");
    public final String kind;

    private MapFieldSchemas(String kind) {
        this.kind = kind;
    }

    public static MapFieldSchemas lite() {
        return LITE;
    }

    public static MapFieldSchemas full() {
        return FULL;
    }
}
