// Stand-in for a protobuf runtime piece inside the Google Mobile Ads SDK (an ad service, not served), under the
// name app/ads/ProtoSchemaFactory calls it by: only the members it calls. See stubs/README.md.
package app.ads;

/** Makes the schema of a message type. */
public interface SchemaFactory {
    <T> Schema<T> createSchema(Class<T> messageType);
}
