/*
 * Converts between six-digit hex strings and integer RGB channels.
 */
package ui.color

/**
 * Fields run red, green, blue; parse and toHex use that order too.
 */
internal data class RgbColor(val red: Int, val green: Int, val blue: Int) {

    /**
     * Output is lowercase, so (10, 27, 44) becomes "#0a1b2c" no matter what case the input used.
     */
    fun toHex(): String {
        return "#" +
                red.toHexPair() +
                green.toHexPair() +
                blue.toHexPair()
    }

    override fun toString(): String {
        return "Color(red=$red, green=$green, blue=$blue)"
    }

    companion object {

        /**
         * Throws IllegalArgumentException unless exactly six characters remain after one leading
         * '#' is removed. Integer.parseInt throws NumberFormatException for non-hex digits. For
         * example, "#0A1b2C" parses to (10, 27, 44).
         */
        fun parse(input: String): RgbColor {
            val baseColor = input.stripHash()
            baseColor.validate()
            val r = baseColor.substring(0, 2).parseHexPair()
            // The middle pair goes to green, so parse then toHex keeps the digits.
            val g = baseColor.substring(2, 4).parseHexPair()
            val b = baseColor.substring(4, 6).parseHexPair()
            return RgbColor(r, g, b)
        }

        /**
         * Pads to two digits, so 10 becomes "0a". Values above 255 give more than two digits.
         */
        private fun Int.toHexPair(): String {
            return toString(16).padStart(2, '0')
        }

        private fun String.stripHash(): String {
            return if (startsWith('#')) {
                substring(1)
            } else {
                this
            }
        }

        private fun String.parseHexPair(): Int {
            return Integer.parseInt(this, 16)
        }

        private fun String.validate() {
            require(isNotEmpty()) {
                "base color should not be empty"
            }
            require(length == 6) {
                "base color should be a valid hexadecimal"
            }
        }
    }
}
