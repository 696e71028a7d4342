// Stand-in for a protobuf runtime piece inside the Google Mobile Ads SDK (an ad service, not served), under the
// name app/ads/ProtoSchemaFactory calls it by: only the members it calls. See stubs/README.md.
package app.ads;

/** Asks its factories in order; the first that supports a type gives its info. */
public final class CompositeMessageInfoFactory implements MessageInfoFactory {
    private final MessageInfoFactory[] factories;

    public CompositeMessageInfoFactory(MessageInfoFactory[] factories) {
        this.factories = factories;
    }

    @Override
    public boolean isSupported(Class<?> messageType) {
        for (MessageInfoFactory factory : factories) {
            if (factory.isSupported(messageType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MessageInfo messageInfoFor(Class<?> messageType) {
        for (MessageInfoFactory factory : factories) {
            if (factory.isSupported(messageType)) {
                return factory.messageInfoFor(messageType);
            }
        }
        throw new UnsupportedOperationException("No factory is available for message type: " + messageType.getName());
    }
}
