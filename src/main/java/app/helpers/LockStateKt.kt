package app.helpers

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.view.View
import app.article.Article

/**
 * Only a non-null article with locked == false counts as unlocked. A null article or a null locked
 * counts as locked.
 */
val Article?.isLocked: Boolean
    get() = !(this?.run { locked == false } ?: false)

/** A locked article's title gets a lock mark in front; a null flag counts as locked, as above. */
fun View.applyLockedState(text: Spanned?, locked: Boolean?, isSimple: Boolean = false): Spanned? =
    if (locked != false && !text.isNullOrEmpty()) SpannableStringBuilder(LOCK_MARK).append(text) else text

fun View.applyLockedStateText(text: String?, locked: Boolean?, isSimple: Boolean = false): CharSequence? =
    text?.let { applyLockedState(SpannedString(it), locked, isSimple) }

private const val LOCK_MARK = "\uD83D\uDD12 "
