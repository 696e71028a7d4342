/*
 * Answers, per platform, whether the implementing code can run there.
 */
package consent.locator

import app.consent3.Platform

/** Tells whether a part of the consent code can run on a platform. */
interface ClassLocator {
    fun isSupported(platform: Platform): Boolean
}
