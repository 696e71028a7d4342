// Stand-in for a protobuf runtime piece inside the Google Mobile Ads SDK (an ad service, not served), under the
// name app/ads/ProtoSchemaFactory calls it by: only the members it calls. See stubs/README.md.
package app.ads;

import com.google.android.gms.internal.ads.zzgga;

/** The message info of generated lite messages (zzgga), which each message builds itself. */
public class GeneratedMessageInfoFactory implements MessageInfoFactory {
    private static final GeneratedMessageInfoFactory instance = new GeneratedMessageInfoFactory();

    private GeneratedMessageInfoFactory() {
    }

    public static GeneratedMessageInfoFactory getInstance() {
        return instance;
    }

    @Override
    public boolean isSupported(Class<?> messageType) {
        return zzgga.class.isAssignableFrom(messageType);
    }

    @Override
    public MessageInfo messageInfoFor(Class<?> messageType) {
        if (!isSupported(messageType)) {
            throw new IllegalArgumentException("Unsupported message type: " + messageType.getName());
        }
        try {
            // Builds the info on a fresh instance from the no-argument constructor, where protobuf
            // asks the type's default instance.
            java.lang.reflect.Constructor<?> constructor = messageType.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (MessageInfo) ((zzgga) constructor.newInstance()).buildMessageInfo();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to get message info for " + messageType.getName(), e);
        }
    }
}
