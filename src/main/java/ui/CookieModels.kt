/*
 * Gives short ui-package names to label, section and dialog types defined elsewhere, and adds a
 * plain cookie-info holder.
 */
package ui

import app.ui.content.PredefinedUICookieInformationLabels

/** The storage-information labels (header, rows, yes/no, lifetime format). */
typealias CookieLabels = PredefinedUICookieInformationLabels

/** A card's titled content; its content here is a CookieSection. */
typealias ContentSection = ec.ContentSection

/**
 * Local name for ec.CookieSection; the two are the same type, so values pass between packages
 * without conversion.
 */
typealias CookieSection = ec.CookieSection

/** What the cookie-details dialog opens: its title, the disclosure URL and the cookies already read. */
typealias CookiesDialogTarget = ec.CookiesDialogTarget

/** One disclosed cookie or storage entry: its name and its labelled detail rows. */
class CookieInfo(val name: String, val details: List<String>)
