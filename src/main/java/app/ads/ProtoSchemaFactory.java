/*
 * Builds a Schema for a message class from the MessageInfo that infoFactory returns. Message-set
 * types get a MessageSetSchema and all others a MessageSchema. Subclasses of zzgga get the lite
 * helper set and other classes the full set. Only proto2 syntax gets an extension schema; the
 * default constructor combines generated and reflectively loaded descriptor factories.
 */
package app.ads;

import com.google.android.gms.internal.ads.MessageSchema;
import com.google.android.gms.internal.ads.zzgga;
import com.google.android.gms.internal.ads.zzggk;

import java.lang.reflect.InvocationTargetException;

public final class ProtoSchemaFactory implements SchemaFactory {
    public static final MessageInfoFactory defaultInfoFactory = new EmptyMessageInfoFactory();
    public final MessageInfoFactory infoFactory;

    @Override
    public <T> Schema<T> createSchema(Class<T> cls) {
        SchemaUtil.requireGeneratedMessage(cls);
        MessageInfo info = this.infoFactory.messageInfoFor(cls);
        // Message-set types ignore the syntax and choose only between lite and full helpers.
        if (info.isMessageSetWireFormat()) {
            if (zzgga.class.isAssignableFrom(cls)) {
                return MessageSetSchema.newSchema(SchemaUtil.unknownFieldSetLiteSchema(), ExtensionSchemas.lite(), info.getDefaultInstance());
            }
            return MessageSetSchema.newSchema(SchemaUtil.proto2UnknownFieldSetSchema(), ExtensionSchemas.full(), info.getDefaultInstance());
        }
        // Classes extending zzgga take the lite helpers and the lite unknown-field schema; proto2
        // among them also gets lite extensions, and others pass null.
        if (zzgga.class.isAssignableFrom(cls)) {
            if (isProto2(info)) {
                return MessageSchema.newSchema(cls, info, NewInstanceSchemas.lite(), ListFieldSchemas.lite(), SchemaUtil.unknownFieldSetLiteSchema(), ExtensionSchemas.lite(), MapFieldSchemas.lite());
            }
            return MessageSchema.newSchema(cls, info, NewInstanceSchemas.lite(), ListFieldSchemas.lite(), SchemaUtil.unknownFieldSetLiteSchema(), null, MapFieldSchemas.lite());
        } else if (isProto2(info)) {
            return MessageSchema.newSchema(cls, info, NewInstanceSchemas.full(), ListFieldSchemas.full(), SchemaUtil.proto2UnknownFieldSetSchema(), ExtensionSchemas.full(), MapFieldSchemas.full());
        } else {
            return MessageSchema.newSchema(cls, info, NewInstanceSchemas.full(), ListFieldSchemas.full(), SchemaUtil.proto3UnknownFieldSetSchema(), null, MapFieldSchemas.full());
        }
    }

    public ProtoSchemaFactory() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Generated info comes first in the composite, followed by the descriptor-based factory or
        // the empty fallback.
        this(new CompositeMessageInfoFactory(new MessageInfoFactory[]{GeneratedMessageInfoFactory.getInstance(), loadDescriptorInfoFactory()}));
    }

    private ProtoSchemaFactory(MessageInfoFactory infoFactory) {
        zzggk.b(infoFactory, "messageInfoFactory");
        this.infoFactory = infoFactory;
    }

    private static MessageInfoFactory loadDescriptorInfoFactory() {
        try {
            // Any failure to find the class or invoke getInstance falls back to
            // defaultInfoFactory.
            return (MessageInfoFactory) Class.forName("com.google.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance").invoke(null);
        } catch (Exception e) {
            return defaultInfoFactory;
        }
    }

    public static boolean isProto2(MessageInfo info) {
        // Syntax code 1 counts as proto2; every other value takes the non-proto2 path.
        return info.getSyntax() == 1;
    }
}
