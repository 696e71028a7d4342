package app.ui.header

import com.usercentrics.sdk.ui.components.header.UCHeader
import app.theme.ColorPalette

/**
 * Each call reads the palette again through UCHeader.theme; nothing is cached here.
 */
internal class HeaderBindingLazy(val header: UCHeader) : () -> ColorPalette {
    override fun invoke(): ColorPalette = header.theme.getColorPalette()
}
