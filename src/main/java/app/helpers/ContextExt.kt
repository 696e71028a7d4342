/*
 * Provides context helpers that reach the hosting ArticleListActivity and adjust the configuration
 * for the app. findActivity unwraps ContextWrapper layers. The scope, article and message helpers
 * build on it and do nothing, or fall back, when no such activity is found.
 * withAdjustedConfiguration applies the saved font scale, seeding it on first run from the system
 * scale through findClosestFloat. It then forces Danish and returns the context whose resources
 * should be used afterwards.
 */
package app.helpers

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.util.DisplayMetrics
import androidx.core.content.res.ConfigurationHelper
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.utils.SnowplowTracker
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import kotlinx.coroutines.CoroutineScope
import java.util.Locale
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Walks the ContextWrapper chain until an ArticleListActivity is found. Any other activity, or the
 * application context, ends in null.
 */
tailrec fun Context.findActivity(): ArticleListActivity? {
    if (this is ArticleListActivity) return this
    if (this !is ContextWrapper) return null
    // This is a tail call, so tailrec turns the walk into a loop and a deep wrapper chain cannot
    // overflow the stack.
    return this.baseContext.findActivity()
}

/**
 * Null whenever findActivity finds no ArticleListActivity in the wrapper chain.
 */
val Context.lifecycleScope: LifecycleCoroutineScope?
    get() = findActivity()?.lifecycleScope

/**
 * Without an ArticleListActivity this is a new scope tied to no lifecycle, so its jobs are not
 * cancelled when a screen closes.
 */
val Context.coroutineScope: CoroutineScope
    get() = lifecycleScope ?: CoroutineScope(EmptyCoroutineContext)

/**
 * Uses the receiver's runtime class, so a subclass reports its own name.
 */
val ContextWrapper.simpleClassName: String
    get() = this::class.java.simpleName

fun Context.openArticle(articleId: String, refererSource: SnowplowTracker.RefererSource? = null) {
    // Does nothing when the context is not backed by an ArticleListActivity.
    findActivity()?.openArticle(articleId, refererSource)
}

/**
 * Returns the value nearest to target, or target itself when the list is empty. On a tie the
 * earlier value wins, because only a strictly smaller delta replaces it. Example: [0.85, 1.0,
 * 1.15] with target 1.1 gives 1.15 (delta 0.05 against 0.1).
 */
internal fun findClosestFloat(values: List<Float>, target: Float): Float =
    values.fold<Float, Float?>(null) { acc, value ->
        if (acc == null) value
        else {
            // Distances are absolute, so values below and above the target compete equally.
            val currentDelta = kotlin.math.abs(value - target)
            val closestDelta = kotlin.math.abs(acc - target)
            if (currentDelta < closestDelta) value else acc
        }
    } ?: target

/**
 * Mutates the resources' own configuration first. On API 24+ a new context is returned. Below
 * that, this context's resources and the system resources are updated in place and the same
 * context is returned.
 */
fun Context.withAdjustedConfiguration(): Context {
    val configuration = resources.configuration
    applyFontScale(configuration, this)
    applyDanishLocale(configuration)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // Only resources read through the returned context carry the change, so callers must use
        // it in place of the receiver.
        return createConfigurationContext(configuration)
    } else {
        val displayMetrics = resources.displayMetrics
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, displayMetrics)
        @Suppress("DEPRECATION")
        Resources.getSystem()?.updateConfiguration(configuration, displayMetrics)
    }
    return this
}

private fun applyFontScale(configuration: Configuration, context: Context) {
    // Additional user-visible font size adjustment for this app
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    // The preference key is read from a string resource, so this function and anything else using
    // that resource share one stored value.
    val fontSizeKey = context.getString(R.string.sharedpreferences_list_font_size)
    // Read before this function sets the scale, so it is the scale the configuration held on
    // entry.
    val systemFontScale = context.resources.configuration.fontScale

    // "-1" marks that no font size has been saved yet.
    var userFontScale = prefs.getString(fontSizeKey, "-1")?.toFloat() ?: 1f
    // Example: with options [0.85, 1.0, 1.15] and a system scale of 1.3, the nearest option 1.15
    // is stored and used.
    if (userFontScale == -1f) {
        val values =
            context.resources.getStringArray(R.array.preferences_font_scale_list_values)
                .map { it.toFloat() }
        // The first run snaps the system scale to the nearest offered option and saves it. Later
        // runs use the saved value even if the system scale changes.
        userFontScale = findClosestFloat(values, systemFontScale)
        // apply writes to disk in the background, while the in-memory preferences see the value at
        // once, so the next call finds it set.
        prefs.edit().putString(fontSizeKey, userFontScale.toString()).apply()
        JPLog.logInfo("", "FontScale not set, setting to: $userFontScale based on systemFontScale: $systemFontScale ")
    }

    configuration.fontScale = userFontScale

    val metrics = context.resources.displayMetrics
    // Current density in dpi. Dividing by DENSITY_DEFAULT (160) gives the pixels per dp, e.g. 480
    // / 160 = 3.
    val currentDensity = ConfigurationHelper.getDensityDpi(context.resources)
    // Text pixels per sp: font scale times dpi/160. Example: scale 1.15 at 480 dpi gives 1.15 × 3
    // = 3.45.
    metrics.scaledDensity = userFontScale * (currentDensity / DisplayMetrics.DENSITY_DEFAULT.toFloat())
}

private fun applyDanishLocale(configuration: Configuration) {
    // Force the Danish locale
    val locale = Locale("da")
    // Also sets the JVM default, so code using Locale.getDefault(), such as date formatting, gets
    // Danish too.
    Locale.setDefault(locale)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // setLocale also updates the layout direction, and setLocales then makes Danish the only
        // locale in the list.
        configuration.setLocale(locale)
        configuration.setLocales(LocaleList(locale))
    } else {
        @Suppress("DEPRECATION")
        configuration.locale = locale
    }
    // Danish is left-to-right, so this sets a left-to-right layout even when the system locale is
    // right-to-left.
    configuration.setLayoutDirection(locale)
}

/**
 * Logs the message even when no ArticleListActivity is found to display it.
 */
fun Context.showMessage(msg: String) {
    findActivity()?.showMessage(msg)

    // The tag is the runtime class name of this context, such as an activity or the application
    // class.
    JPLog.logInfo(this::class.java.simpleName, msg)
}
