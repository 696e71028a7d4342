/*
 * Converts between a TcString model and its TCF v2 text form. Encoding asks TcfConsentState which
 * segments the model needs, writes each segment's fields as a string of '0' and '1' characters in
 * the order TcfDefaults lists them, pads the bits and maps every six of them to a base64url
 * character, then joins segments with dots. Decoding splits on dots, turns each part back into
 * bits and reads the same fields in the same order through a BitReader. encodeField and
 * decodeField must stay mirror images, field by field and width by width.
 */
package tcstring

import app.tcf.TcfConsentState
import app.tcf.TcfDefaults
import app.tcf.TcfSection
import app.tcf2.Constants
import app.tcf2.PurposeConsentList
import app.tcf2.PurposeRestriction
import com.usercentrics.tcf.core.model.TcStringField
import com.usercentrics.tcf.core.model.RestrictionType
import com.usercentrics.tcf.core.model.Segment
import outcome.TcValue

/**
 * Encodes a TcString into the IAB TCF v2 string (base64url segments joined by '.') and decodes one
 * back. The fields of each segment and their order come from TcfDefaults; which segments an
 * encoded string carries comes from TcfConsentState.
 */
object TcStringFactory {

    /**
     * A character's position is its six-bit value: the base64url order, with '-' at 62 and '_' at
     * 63.
     */
    private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"
    /**
     * Widths of the parts that are not named fields: segment type, vendor id, entry count, and a
     * restriction's purpose and type.
     */
    private const val SEGMENT_TYPE_BITS = 3
    private const val MAX_ID_BITS = 16
    private const val NUM_ENTRIES_BITS = 12
    private const val PURPOSE_ID_BITS = 6
    private const val RESTRICTION_TYPE_BITS = 2

    /** Fixed field widths of the TCF v2 format, in bits. */
    private val bitLengths = mapOf(
        TcStringField.version to 6, TcStringField.created to 36, TcStringField.lastUpdated to 36, TcStringField.cmpId to 12,
        TcStringField.cmpVersion to 12, TcStringField.consentScreen to 6, TcStringField.consentLanguage to 12,
        TcStringField.vendorListVersion to 12, TcStringField.policyVersion to 6, TcStringField.isServiceSpecific to 1,
        TcStringField.useNonStandardStacks to 1, TcStringField.specialFeatureOptins to 12, TcStringField.purposeConsents to 24,
        TcStringField.purposeLegitimateInterests to 24, TcStringField.purposeOneTreatment to 1,
        TcStringField.publisherCountryCode to 12, TcStringField.publisherConsents to 24,
        TcStringField.publisherLegitimateInterests to 24, TcStringField.numCustomPurposes to 6,
    ).mapKeys { it.key.label() }

    /**
     * The cast to MapSection throws ClassCastException on first use of this object if TcfDefaults
     * gives any other section kind.
     */
    private val segmentFields: Map<Segment, List<String>> =
        (TcfDefaults().extendedSection as TcfSection.MapSection).map

    fun encode(tcString: TcString): String {
        // Only a CORE segment is written without a type prefix, so it must come first for decode
        // to read the string back.
        val segments = (TcfConsentState(tcString, null).currentSection as TcfSection.ListSection).values
        return segments.joinToString(".") { segment ->
            val bits = StringBuilder()
            // Other segments start with their three-bit type index, which decode reads to pick the
            // field list.
            if (segment != Segment.CORE) writeInt(bits, Constants.typeIndex.getValue(segment), SEGMENT_TYPE_BITS)
            segmentFields.getValue(segment).forEach { encodeField(it, tcString, bits) }
            // Each segment is padded and encoded on its own, so padding never spans a dot.
            toBase64Url(bits)
        }
    }

    fun decode(encoded: String, tcString: TcString?): TcString {
        // A given model is filled in place and its lists keep ids they already hold, since the
        // reads only add.
        val model = tcString ?: TcString(null)
        encoded.split(".").forEachIndexed { index, part ->
            val reader = BitReader(fromBase64Url(part))
            // Position alone marks the core segment: the first part carries no type bits.
            val segment = if (index == 0) {
                Segment.CORE
            } else {
                // A type index outside Constants.typeList throws rather than guessing the layout.
                Constants.typeList.getOrNull(reader.readInt(SEGMENT_TYPE_BITS))
                    ?: throw IllegalArgumentException("Unknown TC string segment in \"$part\"")
            }
            segmentFields.getValue(segment).forEach { field ->
                decodeField(field, model, reader)
                // Checked right after the version is read, so a string of another version fails
                // before later fields are misread.
                if (field == TcStringField.version.label() && model.version != 2) {
                    throw IllegalArgumentException("Unsupported TC string version ${model.version}")
                }
            }
        }
        return model
    }

    private fun encodeField(field: String, tc: TcString, bits: StringBuilder) {
        // Fields without a fixed width get 0; their branches supply their own widths or counts.
        val width = bitLengths[field] ?: 0
        when (field) {
            TcStringField.version.label() -> writeInt(bits, tc.version, width)
            // Milliseconds become deciseconds by integer division: 1,600,000,000,123 ms is written
            // as 16,000,000,001 and reads back as 1,600,000,000,100.
            TcStringField.created.label() -> writeLong(bits, tc.created / 100, width)
            TcStringField.lastUpdated.label() -> writeLong(bits, tc.lastUpdated / 100, width)
            TcStringField.cmpId.label() -> writeInt(bits, tc.cmpId, width)
            TcStringField.cmpVersion.label() -> writeInt(bits, tc.cmpVersion, width)
            TcStringField.consentScreen.label() -> writeInt(bits, tc.consentScreen, width)
            // writeLetters uses six bits per letter itself, so the 12-bit width is not passed.
            TcStringField.consentLanguage.label() -> writeLetters(bits, tc.consentLanguage)
            TcStringField.vendorListVersion.label() -> writeInt(bits, tc.vendorListVersion, width)
            TcStringField.policyVersion.label() -> writeInt(bits, tc.policyVersion, width)
            TcStringField.isServiceSpecific.label() -> writeBool(bits, tc.isServiceSpecific)
            TcStringField.useNonStandardStacks.label() -> writeBool(bits, tc.useNonStandardStacks)
            TcStringField.specialFeatureOptins.label() -> writeFixedVector(bits, tc.specialFeatureOptins, width)
            TcStringField.purposeConsents.label() -> writeFixedVector(bits, tc.purposeConsents, width)
            TcStringField.purposeLegitimateInterests.label() -> writeFixedVector(bits, tc.purposeLegitimateInterests, width)
            TcStringField.purposeOneTreatment.label() -> writeBool(bits, tc.purposeOneTreatment)
            TcStringField.publisherCountryCode.label() -> writeLetters(bits, tc.publisherCountryCode)
            TcStringField.vendorConsents.label() -> writeVendorVector(bits, tc.vendorConsents)
            TcStringField.vendorLegitimateInterests.label() -> writeVendorVector(bits, tc.vendorLegitimateInterests)
            TcStringField.publisherRestrictions.label() -> {
                // Keys are sorted so the same restrictions always give the same bits.
                val keys = tc.publisherRestrictions.map.keys.sorted()
                writeInt(bits, keys.size, NUM_ENTRIES_BITS)
                keys.forEach { key ->
                    val restriction = PurposeRestriction.fromHash(key)
                    // A restriction without a purpose id is written as purpose 0.
                    writeInt(bits, restriction.purposeId ?: 0, PURPOSE_ID_BITS)
                    // The type goes out as its enum ordinal, so reordering RestrictionType changes
                    // the wire values.
                    writeInt(bits, restriction.restrictionType.ordinal, RESTRICTION_TYPE_BITS)
                    writeRanges(bits, tc.publisherRestrictions.getVendorIds(restriction))
                }
            }
            TcStringField.vendorsDisclosed.label() -> writeVendorVector(bits, tc.vendorsDisclosed)
            TcStringField.vendorsAllowed.label() -> writeVendorVector(bits, tc.vendorsAllowed)
            TcStringField.publisherConsents.label() -> writeFixedVector(bits, tc.publisherConsents, width)
            TcStringField.publisherLegitimateInterests.label() -> writeFixedVector(bits, tc.publisherLegitimateInterests, width)
            TcStringField.numCustomPurposes.label() -> writeInt(bits, tc.numCustomPurposes, width)
            // Custom vectors are numCustomPurposes bits wide, so that count must precede them in
            // the field list for decode to know the width.
            TcStringField.publisherCustomConsents.label() -> writeFixedVector(bits, tc.publisherCustomConsents, tc.numCustomPurposes)
            TcStringField.publisherCustomLegitimateInterests.label() ->
                writeFixedVector(bits, tc.publisherCustomLegitimateInterests, tc.numCustomPurposes)
        }
    }

    private fun decodeField(field: String, tc: TcString, reader: BitReader) {
        val width = bitLengths[field] ?: 0
        when (field) {
            // Stored as an IntValue so TcString.version can be checked right after this field.
            TcStringField.version.label() -> tc.value = TcValue.IntValue(reader.readInt(width))
            // Deciseconds back to milliseconds; precision dropped on encoding stays lost.
            TcStringField.created.label() -> tc.created = reader.readLong(width) * 100
            TcStringField.lastUpdated.label() -> tc.lastUpdated = reader.readLong(width) * 100
            TcStringField.cmpId.label() -> tc.setCmpId(TcValue.IntValue(reader.readInt(width)))
            TcStringField.cmpVersion.label() -> tc.setCmpVersion(TcValue.IntValue(reader.readInt(width)))
            TcStringField.consentScreen.label() -> tc.consentScreen = reader.readInt(width)
            TcStringField.consentLanguage.label() -> tc.consentLanguage = reader.readLetters()
            TcStringField.vendorListVersion.label() -> tc.vendorListVersion = reader.readInt(width)
            TcStringField.policyVersion.label() -> tc.policyVersion = reader.readInt(width)
            TcStringField.isServiceSpecific.label() -> tc.isServiceSpecific = reader.readBool()
            TcStringField.useNonStandardStacks.label() -> tc.useNonStandardStacks = reader.readBool()
            TcStringField.specialFeatureOptins.label() -> reader.readFixedVector(tc.specialFeatureOptins, width)
            TcStringField.purposeConsents.label() -> reader.readFixedVector(tc.purposeConsents, width)
            TcStringField.purposeLegitimateInterests.label() -> reader.readFixedVector(tc.purposeLegitimateInterests, width)
            TcStringField.purposeOneTreatment.label() -> tc.purposeOneTreatment = reader.readBool()
            TcStringField.publisherCountryCode.label() -> tc.publisherCountryCode = reader.readLetters()
            TcStringField.vendorConsents.label() -> reader.readVendorVector(tc.vendorConsents)
            TcStringField.vendorLegitimateInterests.label() -> reader.readVendorVector(tc.vendorLegitimateInterests)
            // Entry count first, then each entry's purpose, type and vendor ranges, mirroring the
            // encode branch.
            TcStringField.publisherRestrictions.label() -> repeat(reader.readInt(NUM_ENTRIES_BITS)) {
                val purposeId = reader.readInt(PURPOSE_ID_BITS)
                // Looked up by ordinal; a two-bit value beyond RestrictionType's entries throws.
                val type = RestrictionType.values().getOrNull(reader.readInt(RESTRICTION_TYPE_BITS))
                    ?: throw IllegalArgumentException("Unknown publisher restriction type")
                val restriction = PurposeRestriction(purposeId, type)
                // Every vendor in the ranges gets this restriction: a range 5..7 adds vendors 5, 6
                // and 7.
                reader.readRanges().forEach { tc.publisherRestrictions.addVendorId(it, restriction) }
            }
            TcStringField.vendorsDisclosed.label() -> reader.readVendorVector(tc.vendorsDisclosed)
            TcStringField.vendorsAllowed.label() -> reader.readVendorVector(tc.vendorsAllowed)
            TcStringField.publisherConsents.label() -> reader.readFixedVector(tc.publisherConsents, width)
            TcStringField.publisherLegitimateInterests.label() -> reader.readFixedVector(tc.publisherLegitimateInterests, width)
            TcStringField.numCustomPurposes.label() -> tc.numCustomPurposes = reader.readInt(width)
            // Relies on numCustomPurposes having been read earlier in the same field list.
            TcStringField.publisherCustomConsents.label() -> reader.readFixedVector(tc.publisherCustomConsents, tc.numCustomPurposes)
            TcStringField.publisherCustomLegitimateInterests.label() ->
                reader.readFixedVector(tc.publisherCustomLegitimateInterests, tc.numCustomPurposes)
        }
    }

    private fun writeInt(bits: StringBuilder, value: Int, width: Int) = writeLong(bits, value.toLong(), width)

    private fun writeLong(bits: StringBuilder, value: Long, width: Int) {
        // Rejects negative and too-wide values: width 6 accepts 0 to 63, so 64 throws
        // IllegalArgumentException.
        require(value >= 0 && value < (1L shl width)) { "$value does not fit in $width bits" }
        // Most significant bit first: 5 in six bits becomes 000101.
        for (i in width - 1 downTo 0) bits.append(if ((value shr i) and 1L == 1L) '1' else '0')
    }

    private fun writeBool(bits: StringBuilder, value: Boolean) {
        bits.append(if (value) '1' else '0')
    }

    private fun writeLetters(bits: StringBuilder, letters: String) =
        letters.uppercase().forEach { writeInt(bits, it - 'A', 6) }

    /** Bit i - 1 tells whether id i is in the list. */
    private fun writeFixedVector(bits: StringBuilder, list: PurposeConsentList, width: Int) {
        // Ids start at 1 and width 0 writes nothing, since 1..0 is empty; ids above width are not
        // written.
        for (id in 1..width) writeBool(bits, list.containsId(id))
    }

    /** Max vendor id, then a bit field or ranges, whichever is shorter. */
    private fun writeVendorVector(bits: StringBuilder, list: PurposeConsentList) {
        // An empty list writes max id 0, the flag 0 and no vector bits, because 12 range bits are
        // not fewer than 0.
        val maxId = list.getMaxId() ?: 0
        writeInt(bits, maxId, MAX_ID_BITS)
        val ranges = StringBuilder().also { writeRanges(it, list.ids) }
        // Compares bit counts: ids 1 to 100 take 12+1+16+16 = 45 range bits against 100, so ranges
        // win; ids 1, 3 and 5 take 63 against 5, so the bit field wins.
        if (ranges.length < maxId) {
            // The flag tells the reader which form follows: 1 for ranges, 0 for the bit field.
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
        // Duplicates are dropped and ids sorted so consecutive ids merge: 3, 1, 2, 2, 7 gives 1..3
        // and 7..7.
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
        // 24 bits make four characters with no base64 '=' padding; 30 bits are padded to 48,
        // giving eight characters.
        while (bits.length % 24 != 0) bits.append('0')
        // Each six-character chunk is read as a binary number that indexes ALPHABET.
        return bits.chunked(6).joinToString("") { ALPHABET[it.toInt(2)].toString() }
    }

    private fun fromBase64Url(encoded: String): String {
        require(encoded.isNotEmpty()) { "Empty TC string segment" }
        // Each character becomes its six-bit index; anything outside ALPHABET, such as '+' or '=',
        // is rejected.
        return encoded.map { char ->
            val index = ALPHABET.indexOf(char)
            require(index >= 0) { "Invalid TC string character '$char'" }
            index.toString(2).padStart(6, '0')
        }.joinToString("")
    }

    /**
     * Reads fields in order from one segment's bit string; the position only moves forward.
     */
    private class BitReader(private val bits: String) {
        private var position = 0

        fun readLong(width: Int): Long {
            // Reading past the end throws, so a truncated segment fails instead of yielding
            // partial values; trailing padding zeros are simply left unread.
            require(position + width <= bits.length) { "TC string ends early" }
            // Width 0 reads nothing and gives 0 without touching the string.
            val value = if (width == 0) 0L else bits.substring(position, position + width).toLong(2)
            position += width
            return value
        }

        /**
         * Used here only for widths of 16 bits or less, so toInt never truncates the value.
         */
        fun readInt(width: Int): Int = readLong(width).toInt()

        fun readBool(): Boolean = readLong(1) == 1L

        /**
         * Reverses writeLetters: the values 3 and 4 give "DE".
         */
        fun readLetters(): String = String(charArrayOf('A' + readInt(6), 'A' + readInt(6)))

        fun readFixedVector(list: PurposeConsentList, width: Int) {
            // Only set bits add ids; a cleared bit leaves the list as it is.
            for (id in 1..width) if (readBool()) list.addId(id)
        }

        fun readVendorVector(list: PurposeConsentList) {
            val maxId = readInt(MAX_ID_BITS)
            // The flag written by writeVendorVector picks ranges or a bit field maxId bits wide.
            if (readBool()) readRanges().forEach { list.addId(it) } else readFixedVector(list, maxId)
        }

        /**
         * A count of 0 gives the empty range 1..0, so nothing more is read.
         */
        fun readRanges(): List<Int> = (1..readInt(NUM_ENTRIES_BITS)).flatMap {
            // The start is read before the end, since the left operand of .. is evaluated first.
            if (readBool()) readInt(MAX_ID_BITS)..readInt(MAX_ID_BITS) else listOf(readInt(MAX_ID_BITS))
        }
    }
}
