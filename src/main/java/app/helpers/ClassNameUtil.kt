package app.helpers

import androidx.lifecycle.g0_2

/**
 * Uses the runtime class, so a subclass reports its own simple name.
 */
fun g0_2.getSimpleClassName(): String = this::class.java.simpleName
