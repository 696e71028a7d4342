/*
 * Compile-time switches: each const val is inlined where it is read, so changing one needs a
 * rebuild, while the DEBUG-based values follow the build type. use_bff_for_frontpages reads the
 * system property on every access. Only the text "true" in any case, or no property at all, keeps
 * the BFF, and isRuntimeLocal always equals it.
 */
package app.config

import dk.jyllandsposten.finans.BuildConfig

/**
 * The app's build-time feature switches, read across the tree.
 */
object AuthConstants {
    /** Auth: the OpenID/grants manager (true) or the Keycloak manager with the JP user service. */
    const val useMedieLogin = false

    /** Debug menu and the mockable auth/consent wrappers: debug builds only. */
    val debug_menu_enabled = BuildConfig.DEBUG

    /** Consent through the Usercentrics CMP. */
    const val usercentricsEnabled = true

    /** Front pages from the BFF instead of Firestore; the system property `use_bff_for_frontpages=false` picks Firestore. */
    val use_bff_for_frontpages: Boolean get() = System.getProperty("use_bff_for_frontpages")?.toBoolean() ?: true

    /** Job ads are fetched along with the front page. */
    const val sync_job_ads = true

    /** The front page is built from the BFF's IXVABEX zones rather than the legacy blocks (Firestore's templates). */
    val isRuntimeLocal: Boolean get() = use_bff_for_frontpages

    /** Read articles are no longer registered; the old list is cleared on start. */
    const val register_article_is_read = false

    const val separateBylines = false

    const val isMultiline = false

    const val isImageLoadingDisabled = false

    /**
     * Follows the build type, like debug_menu_enabled.
     */
    val webContentsDebuggingEnabled = BuildConfig.DEBUG
}
