// Stand-in for a protobuf runtime piece inside the Google Mobile Ads SDK (an ad service, not served), under the
// name app/ads/ProtoSchemaFactory calls it by: only the members it calls. See stubs/README.md.
package app.ads;

/** The schema of a message in the message-set wire format: its unknown-field and extension schemas and default instance. */
public final class MessageSetSchema<T> implements Schema<T> {
    public final SchemaUtil.UnknownFieldSchema unknownFieldSchema;
    public final ExtensionSchemas extensionSchema;
    public final Object defaultInstance;

    /**
     * Only stores its parts; protobuf's message-set schema also parses, writes and compares
     * messages, which this one cannot.
     */
    private MessageSetSchema(SchemaUtil.UnknownFieldSchema unknownFieldSchema, ExtensionSchemas extensionSchema, Object defaultInstance) {
        this.unknownFieldSchema = unknownFieldSchema;
        this.extensionSchema = extensionSchema;
        this.defaultInstance = defaultInstance;
    }

    public static <T> MessageSetSchema<T> newSchema(SchemaUtil.UnknownFieldSchema unknownFieldSchema, ExtensionSchemas extensionSchema, Object defaultInstance) {
        return new MessageSetSchema<>(unknownFieldSchema, extensionSchema, defaultInstance);
    }
}
