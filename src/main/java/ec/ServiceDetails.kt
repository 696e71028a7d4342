/*
 * Holds the detail blocks of a service card: links, processed data, controller, processing company
 * and the cookie dialog target.
 */
package ec

import settings.PredefinedUIStorageInformationButtonInfo

class ServiceLinks(val privacyPolicy: String? = null, val optOut: String? = null, val dataController: String? = null, val dpo: String? = null)

class DataProcessingEntry(val name: String, val description: String) : Comparable<DataProcessingEntry> {
    /**
     * Compares names alone with String.compareTo, so case counts: "Zip" sorts before "age".
     */
    override fun compareTo(other: DataProcessingEntry): Int = name.compareTo(other.name)
}

class DataProcessingInfo(val entries: List<DataProcessingEntry>)

class ServiceController(val name: String?, val dataProtectionContact: String?)

class ProcessingCompany(val name: String?, val address: String?)

/** A card's titled content; a CookieSection's content links to the cookie dialog. */
class ContentSection(val title: String, val content: Any)

class CookieSection(val text: String, val cookiesDialogTarget: CookiesDialogTarget?)

/**
 * An alias, so CookiesDialog takes the target unchanged.
 */
typealias CookiesDialogTarget = PredefinedUIStorageInformationButtonInfo
