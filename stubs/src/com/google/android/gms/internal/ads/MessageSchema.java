// Plain stand-in for an obfuscated internal of the Google Mobile Ads SDK (an ad service, not served): the
// protobuf runtime's message schema, with only what app/ads/ProtoSchemaFactory calls. See stubs/README.md.
package com.google.android.gms.internal.ads;

import app.ads.ExtensionSchemas;
import app.ads.ListFieldSchemas;
import app.ads.MapFieldSchemas;
import app.ads.MessageInfo;
import app.ads.NewInstanceSchemas;
import app.ads.Schema;
import app.ads.SchemaUtil;

/** The schema of a generated message: its type and info, and the schemas its fields are handled with. */
public final class MessageSchema<T> implements Schema<T> {
    public final Class<T> messageType;
    public final MessageInfo info;
    public final NewInstanceSchemas newInstanceSchema;
    public final ListFieldSchemas listFieldSchema;
    public final SchemaUtil.UnknownFieldSchema unknownFieldSchema;
    public final ExtensionSchemas extensionSchema;
    public final MapFieldSchemas mapFieldSchema;

    private MessageSchema(Class<T> messageType, MessageInfo info, NewInstanceSchemas newInstanceSchema,
            ListFieldSchemas listFieldSchema, SchemaUtil.UnknownFieldSchema unknownFieldSchema,
            ExtensionSchemas extensionSchema, MapFieldSchemas mapFieldSchema) {
        this.messageType = messageType;
        this.info = info;
        this.newInstanceSchema = newInstanceSchema;
        this.listFieldSchema = listFieldSchema;
        this.unknownFieldSchema = unknownFieldSchema;
        this.extensionSchema = extensionSchema;
        this.mapFieldSchema = mapFieldSchema;
    }

    /** A null extension schema means the message has no extensions. */
    public static <T> MessageSchema<T> newSchema(Class<T> messageType, MessageInfo info, NewInstanceSchemas newInstanceSchema,
            ListFieldSchemas listFieldSchema, SchemaUtil.UnknownFieldSchema unknownFieldSchema,
            ExtensionSchemas extensionSchema, MapFieldSchemas mapFieldSchema) {
        // Only keeps its arguments; protobuf's MessageSchema instead works out the field layout
        // from the message info when it builds a schema.
        return new MessageSchema<>(messageType, info, newInstanceSchema, listFieldSchema, unknownFieldSchema,
                extensionSchema, mapFieldSchema);
    }
}
