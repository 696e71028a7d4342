package app.helpers

import app.article.Article

/**
 * Only a non-null article with locked == false counts as unlocked. A null article or a null locked
 * counts as locked.
 */
val Article?.isLocked: Boolean
    get() = !(this?.run { locked == false } ?: false)
