/*
 * Small helpers for consent layers: a pop that returns null on an empty list, clipboard copying
 * with a toast, and policy URL normalising.
 */
package util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import app.consent3.normalizeUrl
import java.util.LinkedList

/** Removes and returns the head of the list, or null when it is empty. */
fun <T> LinkedList<T>.popOrNull(): T? = if (isEmpty()) null else pop()

object ClipboardUtils {
    /** Puts the controller id on the clipboard and tells the user with the copy label. */
    fun copyControllerId(context: Context, controller: String, copyText: String) {
        // The clipboard service is looked up from the given context on every call.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // copyText serves as both the clip's label and the toast text.
        clipboard.setPrimaryClip(ClipData.newPlainText(copyText, controller))
        Toast.makeText(context, copyText, Toast.LENGTH_SHORT).show()
    }
}

object UrlResolver {
    /** A policy URL as the browser opens it (scheme added when missing). */
    fun resolve(url: String): String = url.normalizeUrl()
}
