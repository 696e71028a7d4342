// Stand-in for a protobuf runtime piece inside the Google Mobile Ads SDK (an ad service, not served), under the
// name app/ads/ProtoSchemaFactory calls it by: only the members it calls. See stubs/README.md.
package app.ads;

/** What a message type is: its syntax (1 = proto2), whether it uses the message-set wire format, its default instance. */
public interface MessageInfo {
    int getSyntax();

    boolean isMessageSetWireFormat();

    Object getDefaultInstance();
}
