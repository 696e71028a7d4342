/*
 * Checks that parse reads the digit pairs 0a, 10 and ff as red 10, green 16 and blue 255 and that
 * toHex gives the same lowercase string back, and that a bare '#', three digits or non-hex digits
 * are rejected.
 */
package ui.color

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RgbColorTest {
    @Test
    fun parseAndToHexKeepTheDigitsInOrder() {
        val color = RgbColor.parse("#0a10ff")
        assertEquals(RgbColor(red = 10, green = 16, blue = 255), color)
        assertEquals("#0a10ff", color.toHex())
    }

    @Test
    fun onlySixDigitsAreAccepted() {
        assertThrows(IllegalArgumentException::class.java) { RgbColor.parse("#") }
        assertThrows(IllegalArgumentException::class.java) { RgbColor.parse("fff") }
        assertThrows(NumberFormatException::class.java) { RgbColor.parse("zz0000") }
    }
}
