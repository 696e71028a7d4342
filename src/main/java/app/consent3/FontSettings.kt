package app.consent3

import android.graphics.Typeface

/** The app's font for the banner. */
class FontSettings(val font: Typeface = Typeface.DEFAULT)
