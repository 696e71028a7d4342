/*
 * Tests reading wire data spread over several direct ByteBuffers, turning consent JSON into npa
 * callbacks, and picking a lite schema. The schema test shares state through LiteMessage.info,
 * which must be set before createSchema runs.
 */
package app.ads

import com.google.android.gms.internal.ads.zzced
import com.google.android.gms.internal.ads.MessageSchema
import com.google.android.gms.internal.ads.zzgga
import com.google.android.gms.internal.ads.zzggm
import java.nio.ByteBuffer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsWireTest {
    /**
     * Writes each int's low byte into a direct buffer, then flips it so reads start at the first
     * byte.
     */
    private fun direct(vararg bytes: Int): ByteBuffer =
        ByteBuffer.allocateDirect(bytes.size).apply { bytes.forEach { put(it.toByte()) }; flip() }

    private fun stream(vararg parts: ByteBuffer) =
        ByteBufferCodedInputStream(parts.toList(), parts.sumOf { it.remaining() }, false, null)

    @Test
    fun aMessageSplitOverTwoBuffersReadsFieldByField() {
        // 1: varint 300, 2: "hé" (split after its first byte), 3: fixed32 0x01020304, 4: sint32 -2
        val input = stream(
            direct(0x08, 0xAC, 0x02, 0x12, 0x03, 0x68),
            direct(0xC3, 0xA9, 0x1D, 0x04, 0x03, 0x02, 0x01, 0x20, 0x03),
        )
        assertEquals(0x08, input.zza())
        assertEquals(300, input.zzh())
        assertEquals(0x12, input.zza())
        // The string's bytes start in the first buffer and end in the second, so this passes only
        // if reading crosses the boundary.
        assertEquals("hé", input.zzm())
        assertEquals(0x1D, input.zza())
        assertEquals(0x01020304, input.zzj())
        assertEquals(0x20, input.zza())
        assertEquals(-2, input.zzs())
        // After the last byte zzB is true and a further zza returns 0 without throwing.
        assertTrue(input.zzB())
        assertEquals(0, input.zza())
    }

    @Test
    fun truncatedInvalidAndZeroTagInputIsRejected() {
        // Each of the three inputs must throw zzggm instead of returning.
        assertThrows(zzggm::class.java) { stream(direct(0x12, 0x05, 0x61)).apply { zza() }.zzl() }
        assertThrows(zzggm::class.java) { stream(direct(0x12, 0x01, 0xFF)).apply { zza() }.zzm() }
        assertThrows(zzggm::class.java) { stream(direct(0x00)).zza() }
    }

    @Test
    fun consentJsonHandsOnTheNpaStateWithResetFirst() {
        val seen = mutableListOf<Pair<Int, Long>>()
        val handler = ConsentJsonHandler(zzced { npa, time -> seen += npa to time })
        handler.zza(JSONObject("""{"timestamp": 42, "npa": true}"""))
        handler.zza(JSONObject("""{"npa_reset": true, "npa": true}"""))
        handler.zza(JSONObject("{}"))
        // npa true with timestamp 42 gives (1, 42); npa_reset wins over npa and gives (-1, 0); an
        // empty object still calls back with (0, 0).
        assertEquals(listOf(1 to 42L, -1 to 0L, 0 to 0L), seen)
    }

    @Test
    fun liteSchemaIsPickedByWireFormatThenSyntax() {
        // Resets the shared info before each createSchema, so every schema reflects this call's
        // syntax and message-set flag.
        fun schema(syntax: Int, messageSet: Boolean): Schema<LiteMessage> {
            LiteMessage.info = object : MessageInfo {
                override fun getSyntax() = syntax
                override fun isMessageSetWireFormat() = messageSet
                override fun getDefaultInstance() = "default"
            }
            return ProtoSchemaFactory().createSchema(LiteMessage::class.java)
        }
        // Syntax 1 without message set gives a MessageSchema using the lite extension and
        // unknown-field schemas; syntax 2 gives one with no extension schema.
        val proto2 = schema(1, false) as MessageSchema
        assertSame(ExtensionSchemas.lite(), proto2.extensionSchema)
        assertSame(SchemaUtil.unknownFieldSetLiteSchema(), proto2.unknownFieldSchema)
        assertNull((schema(2, false) as MessageSchema).extensionSchema)
        // With the message-set flag the result is a MessageSetSchema with lite schemas and the
        // info's default instance.
        val messageSet = schema(2, true) as MessageSetSchema
        assertEquals(listOf("lite", "lite", "default"),
            listOf(messageSet.unknownFieldSchema.kind, messageSet.extensionSchema.kind, messageSet.defaultInstance))
    }
}

class LiteMessage : zzgga() {
    override fun buildMessageInfo(): Any = info!!

    companion object {
        var info: MessageInfo? = null
    }
}
