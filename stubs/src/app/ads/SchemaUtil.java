// Stand-in for a protobuf runtime piece inside the Google Mobile Ads SDK (an ad service, not served), under the
// name app/ads/ProtoSchemaFactory calls it by: only the members it calls. See stubs/README.md.
package app.ads;

import com.google.android.gms.internal.ads.zzgga;

/** Checks on message types, and the unknown-field schemas: lite, proto2 and proto3. */
public final class SchemaUtil {
    private static final Class<?> GENERATED_MESSAGE_CLASS = classOrNull("com.google.protobuf.GeneratedMessage");

    /** Where unknown fields of a message go, by kind. */
    public static final class UnknownFieldSchema {
        public final String kind;

        private UnknownFieldSchema(String kind) {
            this.kind = kind;
        }
    }

    /**
     * Bare markers labelled by kind; protobuf's unknown-field schemas carry the code that stores,
     * merges and writes unknown fields.
     */
    private static final UnknownFieldSchema LITE = new UnknownFieldSchema("lite");
    private static final UnknownFieldSchema PROTO2 = new UnknownFieldSchema("proto2");
    private static final UnknownFieldSchema PROTO3 = new UnknownFieldSchema("proto3");

    private SchemaUtil() {
    }

    private static Class<?> classOrNull(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }

    /** A message type must be a generated lite message or, where the full runtime is present, a generated message. */
    public static void requireGeneratedMessage(Class<?> messageType) {
        if (!zzgga.class.isAssignableFrom(messageType) && GENERATED_MESSAGE_CLASS != null
                && !GENERATED_MESSAGE_CLASS.isAssignableFrom(messageType)) {
            throw new IllegalArgumentException("Message classes must extend GeneratedMessage or GeneratedMessageLite");
        }
    }

    public static UnknownFieldSchema unknownFieldSetLiteSchema() {
        return LITE;
    }

    public static UnknownFieldSchema proto2UnknownFieldSetSchema() {
        return PROTO2;
    }

    public static UnknownFieldSchema proto3UnknownFieldSetSchema() {
        return PROTO3;
    }
}
