// Stand-ins for the Usercentrics SDK's UI components the banner code inflates and styles:
// text view, image view, toggle and button.
package com.usercentrics.sdk.ui.components

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat

open class UCTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)

open class UCImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs)

open class UCToggle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwitchCompat(context, attrs)

/** A button: a text on a background of the primary colour, pressed in the secondary colour. */
open class UCButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val text = UCTextView(context).apply { gravity = Gravity.CENTER }

    init {
        isClickable = true
        addView(text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun getUcButtonText(): UCTextView = text

    fun applyColors(primaryColor: Int, secondaryColor: Int) {
        backgroundTintList = null
        setBackgroundColor(primaryColor)
        text.setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                intArrayOf(secondaryColor, text.currentTextColor)
            )
        )
    }
}
