package app.helpers

import androidx.lifecycle.ViewModel

/**
 * Uses the runtime class, so a subclass reports its own simple name.
 */
fun ViewModel.getSimpleClassName(): String = this::class.java.simpleName

/**
 * A log string naming the instance, e.g. `ArticleListViewModel@1a2b3c`.
 */
fun ViewModel.toIdentityString(): String = "${getSimpleClassName()}@${Integer.toHexString(hashCode())}"
