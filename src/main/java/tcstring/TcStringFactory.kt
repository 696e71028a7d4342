package tcstring

import app.tcf.TcfConsentState
import app.tcf.TcfDefaults
import app.tcf.TcfSection
import app.tcf2.Constants
import app.tcf2.PurposeConsentList
import app.tcf2.PurposeRestriction
import com.usercentrics.tcf.core.model.a_2
import com.usercentrics.tcf.core.model.b_2
import com.usercentrics.tcf.core.model.c_2
import outcome.TcValue

/**
 * Encodes a TcString into the IAB TCF v2 string (base64url segments joined by '.') and decodes one
 * back. The fields of each segment and their order come from TcfDefaults; which segments an
 * encoded string carries comes from TcfConsentState.
 */
object TcStringFactory {

    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"
    private const val SEGMENT_TYPE_BITS = 3
    private const val MAX_ID_BITS = 16
    private const val NUM_ENTRIES_BITS = 12
    private const val PURPOSE_ID_BITS = 6
    private const val RESTRICTION_TYPE_BITS = 2

    /** Fixed field widths of the TCF v2 format, in bits. */
    private val bitLengths = mapOf(
        a_2.version to 6, a_2.created to 36, a_2.lastUpdated to 36, a_2.cmpId to 12,
        a_2.cmpVersion to 12, a_2.consentScreen to 6, a_2.consentLanguage to 12,
        a_2.vendorListVersion to 12, a_2.policyVersion to 6, a_2.isServiceSpecific to 1,
        a_2.useNonStandardStacks to 1, a_2.specialFeatureOptins to 12, a_2.purposeConsents to 24,
        a_2.purposeLegitimateInterests to 24, a_2.purposeOneTreatment to 1,
        a_2.publisherCountryCode to 12, a_2.publisherConsents to 24,
        a_2.publisherLegitimateInterests to 24, a_2.numCustomPurposes to 6,
    ).mapKeys { it.key.d() }

    private val segmentFields: Map<c_2, List<String>> =
        (TcfDefaults().extendedSection as TcfSection.MapSection).map

    fun encode(tcString: TcString): String {
        val segments = (TcfConsentState(tcString, null).currentSection as TcfSection.ListSection).values
        return segments.joinToString(".") { segment ->
            val bits = StringBuilder()
            if (segment != c_2.CORE) writeInt(bits, Constants.typeIndex.getValue(segment), SEGMENT_TYPE_BITS)
            segmentFields.getValue(segment).forEach { encodeField(it, tcString, bits) }
            toBase64Url(bits)
        }
    }

    fun decode(encoded: String, tcString: TcString?): TcString {
        val model = tcString ?: TcString(null)
        encoded.split(".").forEachIndexed { index, part ->
            val reader = BitReader(fromBase64Url(part))
            val segment = if (index == 0) {
                c_2.CORE
            } else {
                Constants.typeList.getOrNull(reader.readInt(SEGMENT_TYPE_BITS))
                    ?: throw IllegalArgumentException("Unknown TC string segment in \"$part\"")
            }
            segmentFields.getValue(segment).forEach { field ->
                decodeField(field, model, reader)
                if (field == a_2.version.d() && model.version != 2) {
                    throw IllegalArgumentException("Unsupported TC string version ${model.version}")
                }
            }
        }
        return model
    }

    private fun encodeField(field: String, tc: TcString, bits: StringBuilder) {
        val width = bitLengths[field] ?: 0
        when (field) {
            a_2.version.d() -> writeInt(bits, tc.version, width)
            a_2.created.d() -> writeLong(bits, tc.created / 100, width)
            a_2.lastUpdated.d() -> writeLong(bits, tc.lastUpdated / 100, width)
            a_2.cmpId.d() -> writeInt(bits, tc.cmpId, width)
            a_2.cmpVersion.d() -> writeInt(bits, tc.cmpVersion, width)
            a_2.consentScreen.d() -> writeInt(bits, tc.consentScreen, width)
            a_2.consentLanguage.d() -> writeLetters(bits, tc.consentLanguage)
            a_2.vendorListVersion.d() -> writeInt(bits, tc.vendorListVersion, width)
            a_2.policyVersion.d() -> writeInt(bits, tc.policyVersion, width)
            a_2.isServiceSpecific.d() -> writeBool(bits, tc.isServiceSpecific)
            a_2.useNonStandardStacks.d() -> writeBool(bits, tc.useNonStandardStacks)
            a_2.specialFeatureOptins.d() -> writeFixedVector(bits, tc.specialFeatureOptins, width)
            a_2.purposeConsents.d() -> writeFixedVector(bits, tc.purposeConsents, width)
            a_2.purposeLegitimateInterests.d() -> writeFixedVector(bits, tc.purposeLegitimateInterests, width)
            a_2.purposeOneTreatment.d() -> writeBool(bits, tc.purposeOneTreatment)
            a_2.publisherCountryCode.d() -> writeLetters(bits, tc.publisherCountryCode)
            a_2.vendorConsents.d() -> writeVendorVector(bits, tc.vendorConsents)
            a_2.vendorLegitimateInterests.d() -> writeVendorVector(bits, tc.vendorLegitimateInterests)
            a_2.publisherRestrictions.d() -> {
                val keys = tc.publisherRestrictions.map.keys.sorted()
                writeInt(bits, keys.size, NUM_ENTRIES_BITS)
                keys.forEach { key ->
                    val restriction = PurposeRestriction.fromHash(key)
                    writeInt(bits, restriction.purposeId ?: 0, PURPOSE_ID_BITS)
                    writeInt(bits, restriction.restrictionType.ordinal, RESTRICTION_TYPE_BITS)
                    writeRanges(bits, tc.publisherRestrictions.getVendorIds(restriction))
                }
            }
            a_2.vendorsDisclosed.d() -> writeVendorVector(bits, tc.vendorsDisclosed)
            a_2.vendorsAllowed.d() -> writeVendorVector(bits, tc.vendorsAllowed)
            a_2.publisherConsents.d() -> writeFixedVector(bits, tc.publisherConsents, width)
            a_2.publisherLegitimateInterests.d() -> writeFixedVector(bits, tc.publisherLegitimateInterests, width)
            a_2.numCustomPurposes.d() -> writeInt(bits, tc.numCustomPurposes, width)
            a_2.publisherCustomConsents.d() -> writeFixedVector(bits, tc.publisherCustomConsents, tc.numCustomPurposes)
            a_2.publisherCustomLegitimateInterests.d() ->
                writeFixedVector(bits, tc.publisherCustomLegitimateInterests, tc.numCustomPurposes)
        }
    }

    private fun decodeField(field: String, tc: TcString, reader: BitReader) {
        val width = bitLengths[field] ?: 0
        when (field) {
            a_2.version.d() -> tc.value = TcValue.IntValue(reader.readInt(width))
            a_2.created.d() -> tc.created = reader.readLong(width) * 100
            a_2.lastUpdated.d() -> tc.lastUpdated = reader.readLong(width) * 100
            a_2.cmpId.d() -> tc.setCmpId(TcValue.IntValue(reader.readInt(width)))
            a_2.cmpVersion.d() -> tc.setCmpVersion(TcValue.IntValue(reader.readInt(width)))
            a_2.consentScreen.d() -> tc.consentScreen = reader.readInt(width)
            a_2.consentLanguage.d() -> tc.consentLanguage = reader.readLetters()
            a_2.vendorListVersion.d() -> tc.vendorListVersion = reader.readInt(width)
            a_2.policyVersion.d() -> tc.policyVersion = reader.readInt(width)
            a_2.isServiceSpecific.d() -> tc.isServiceSpecific = reader.readBool()
            a_2.useNonStandardStacks.d() -> tc.useNonStandardStacks = reader.readBool()
            a_2.specialFeatureOptins.d() -> reader.readFixedVector(tc.specialFeatureOptins, width)
            a_2.purposeConsents.d() -> reader.readFixedVector(tc.purposeConsents, width)
            a_2.purposeLegitimateInterests.d() -> reader.readFixedVector(tc.purposeLegitimateInterests, width)
            a_2.purposeOneTreatment.d() -> tc.purposeOneTreatment = reader.readBool()
            a_2.publisherCountryCode.d() -> tc.publisherCountryCode = reader.readLetters()
            a_2.vendorConsents.d() -> reader.readVendorVector(tc.vendorConsents)
            a_2.vendorLegitimateInterests.d() -> reader.readVendorVector(tc.vendorLegitimateInterests)
            a_2.publisherRestrictions.d() -> repeat(reader.readInt(NUM_ENTRIES_BITS)) {
                val purposeId = reader.readInt(PURPOSE_ID_BITS)
                val type = b_2.values().getOrNull(reader.readInt(RESTRICTION_TYPE_BITS))
                    ?: throw IllegalArgumentException("Unknown publisher restriction type")
                val restriction = PurposeRestriction(purposeId, type)
                reader.readRanges().forEach { tc.publisherRestrictions.addVendorId(it, restriction) }
            }
            a_2.vendorsDisclosed.d() -> reader.readVendorVector(tc.vendorsDisclosed)
            a_2.vendorsAllowed.d() -> reader.readVendorVector(tc.vendorsAllowed)
            a_2.publisherConsents.d() -> reader.readFixedVector(tc.publisherConsents, width)
            a_2.publisherLegitimateInterests.d() -> reader.readFixedVector(tc.publisherLegitimateInterests, width)
            a_2.numCustomPurposes.d() -> tc.numCustomPurposes = reader.readInt(width)
            a_2.publisherCustomConsents.d() -> reader.readFixedVector(tc.publisherCustomConsents, tc.numCustomPurposes)
            a_2.publisherCustomLegitimateInterests.d() ->
                reader.readFixedVector(tc.publisherCustomLegitimateInterests, tc.numCustomPurposes)
        }
    }

    private fun writeInt(bits: StringBuilder, value: Int, width: Int) = writeLong(bits, value.toLong(), width)

    private fun writeLong(bits: StringBuilder, value: Long, width: Int) {
        require(value >= 0 && value < (1L shl width)) { "$value does not fit in $width bits" }
        for (i in width - 1 downTo 0) bits.append(if ((value shr i) and 1L == 1L) '1' else '0')
    }

    private fun writeBool(bits: StringBuilder, value: Boolean) {
        bits.append(if (value) '1' else '0')
    }

    private fun writeLetters(bits: StringBuilder, letters: String) =
        letters.uppercase().forEach { writeInt(bits, it - 'A', 6) }

    /** Bit i - 1 tells whether id i is in the list. */
    private fun writeFixedVector(bits: StringBuilder, list: PurposeConsentList, width: Int) {
        for (id in 1..width) writeBool(bits, list.containsId(id))
    }

    /** Max vendor id, then a bit field or ranges, whichever is shorter. */
    private fun writeVendorVector(bits: StringBuilder, list: PurposeConsentList) {
        val maxId = list.getMaxId() ?: 0
        writeInt(bits, maxId, MAX_ID_BITS)
        val ranges = StringBuilder().also { writeRanges(it, list.ids) }
        if (ranges.length < maxId) {
            writeBool(bits, true)
            bits.append(ranges)
        } else {
            writeBool(bits, false)
            writeFixedVector(bits, list, maxId)
        }
    }

    /** Number of entries, then each entry as a single id or a start and end id. */
    private fun writeRanges(bits: StringBuilder, ids: List<Int>) {
        val ranges = mutableListOf<IntRange>()
        ids.distinct().sorted().forEach { id ->
            val last = ranges.lastOrNull()
            if (last != null && last.last + 1 == id) ranges[ranges.size - 1] = last.first..id else ranges.add(id..id)
        }
        writeInt(bits, ranges.size, NUM_ENTRIES_BITS)
        ranges.forEach { range ->
            writeBool(bits, range.first != range.last)
            writeInt(bits, range.first, MAX_ID_BITS)
            if (range.first != range.last) writeInt(bits, range.last, MAX_ID_BITS)
        }
    }

    /** Pads with zeros to whole bytes of six-bit characters (24 bits) and maps to base64url. */
    private fun toBase64Url(bits: StringBuilder): String {
        while (bits.length % 24 != 0) bits.append('0')
        return bits.chunked(6).joinToString("") { ALPHABET[it.toInt(2)].toString() }
    }

    private fun fromBase64Url(encoded: String): String {
        require(encoded.isNotEmpty()) { "Empty TC string segment" }
        return encoded.map { char ->
            val index = ALPHABET.indexOf(char)
            require(index >= 0) { "Invalid TC string character '$char'" }
            index.toString(2).padStart(6, '0')
        }.joinToString("")
    }

    private class BitReader(private val bits: String) {
        private var position = 0

        fun readLong(width: Int): Long {
            require(position + width <= bits.length) { "TC string ends early" }
            val value = if (width == 0) 0L else bits.substring(position, position + width).toLong(2)
            position += width
            return value
        }

        fun readInt(width: Int): Int = readLong(width).toInt()

        fun readBool(): Boolean = readLong(1) == 1L

        fun readLetters(): String = String(charArrayOf('A' + readInt(6), 'A' + readInt(6)))

        fun readFixedVector(list: PurposeConsentList, width: Int) {
            for (id in 1..width) if (readBool()) list.addId(id)
        }

        fun readVendorVector(list: PurposeConsentList) {
            val maxId = readInt(MAX_ID_BITS)
            if (readBool()) readRanges().forEach { list.addId(it) } else readFixedVector(list, maxId)
        }

        fun readRanges(): List<Int> = (1..readInt(NUM_ENTRIES_BITS)).flatMap {
            if (readBool()) readInt(MAX_ID_BITS)..readInt(MAX_ID_BITS) else listOf(readInt(MAX_ID_BITS))
        }
    }
}
