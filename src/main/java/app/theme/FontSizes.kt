/*
 * Holds four text sizes, by default 16, 14, 12 and 10.
 */
package app.theme

class FontSizes(
    private val largeSize: Float = 16F,
    private val mediumSize: Float = 14F,
    private val smallSize: Float = 12F,
    private val tinySize: Float = 10F,
) {
    fun getMediumSize(): Float { return mediumSize }
    fun getSmallSize(): Float { return smallSize }
    fun getTinySize(): Float { return tinySize }
    fun getLargeSize(): Float { return largeSize }

    companion object {
        /**
         * The base becomes the medium size, with steps of 2 on either side: base 14 gives 16, 14,
         * 12 and 10. No lower bound is applied, so base 3 gives a tiny size of -1.
         */
        fun fromBaseSize(baseSize: Float): FontSizes {
            val step = 2F
            return FontSizes(
                largeSize = baseSize + step,
                mediumSize = baseSize,
                smallSize = baseSize - step,
                tinySize = baseSize - (2 * step)
            )
        }
    }
}
