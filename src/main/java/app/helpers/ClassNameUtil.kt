package app.helpers

import androidx.lifecycle.ViewModel

/**
 * Uses the runtime class, so a subclass reports its own simple name.
 */
fun ViewModel.getSimpleClassName(): String = this::class.java.simpleName
