/*
 * Turns DisclosureData into a ContentSection. render builds a bulleted text of storage facts from
 * the labels and pairs it with an optional details target. That target exists only when there are
 * disclosures or a non-blank normalized description. Nothing is cached, so each render call
 * rebuilds both parts from the holder.
 */
package disclosure

import com.usercentrics.sdk.v2.settings.data.ConsentDisclosureObject
import ui.ContentSection
import ui.CookieInfo
import ui.CookieSection
import ui.CookiesDialogTarget
import app.consent3.normalizeUrl

internal class DisclosureRenderer(
  private val holder: DisclosureData,
  private val showHeader: Boolean,
) {
  /**
   * Lines appear in a fixed order: cookie storage, then maximum age and cookie refresh only when
   * cookies are used, then non-cookie storage last.
   */
  fun render(): ContentSection {
    val content = buildString {
      if (showHeader) {
        appendLine(holder.cookieInformationLabels.header)
        appendLine()
      }

      // Each bullet is followed by a line break except the final non-cookie line, so the content
      // never ends with a newline.
      append("\u2022 ${holder.cookieInformationLabels.cookieStorage}: ${if (holder.usesCookies) holder.cookieInformationLabels.yes else holder.cookieInformationLabels.no}")
      appendLine()

      if (holder.usesCookies) appendLabels()

      // A null usesNonCookieAccess is shown as no, the same as false.
      append(
        "\u2022 ${holder.cookieInformationLabels.nonCookieStorage}: ${
          if (holder.usesNonCookieAccess == true) holder.cookieInformationLabels.yes else holder.cookieInformationLabels.no
        }",
      )
    }

    return ContentSection(
      title = holder.cookieInformationLabels.contentTitle,
      content = CookieSection(content, createDetails()),
    )
  }

  private fun StringBuilder.appendLabels() {
    holder.cookieMaxAgeSeconds?.let { value ->
      "\u2022 ${holder.cookieInformationLabels.maximumAge}: ${holder.cookieInformationLabels.formatLifetime(value)}".also {
        append(it)
        appendLine()
      }
    }

    holder.cookieRefresh?.let { status ->
      "\u2022 ${holder.cookieInformationLabels.cookieRefresh}: ${if (status) holder.cookieInformationLabels.yes else holder.cookieInformationLabels.no}".also {
        append(it)
        appendLine()
      }
    }
  }

  private fun loadCookies(disclosureObject: ConsentDisclosureObject?): List<CookieInfo>? {
    return disclosureObject?.let {
      // Returns null only when there is no disclosure object; an object with no disclosures still
      // goes through CookieLoader.
      CookieLoader(
        disclosureObject = it,
        labels = holder.cookieInformationLabels,
        emptyMap(),
      ).build()
    }
  }

  private fun createDetails(): CookiesDialogTarget? {
    val disclosureObject = holder.disclosureObject
    val normalizedDescription = holder.description?.normalizeUrl()
    // A null object, or a null or empty disclosures list, all give false.
    val hasCookies = disclosureObject?.disclosures?.isNotEmpty() == true

    // Example: no disclosures and a null description give null, so the section has no details. One
    // disclosure with no description still builds the target, whose description is then null.
    return if (!hasCookies && normalizedDescription.isNullOrBlank()) {
      null
    } else {
      CookiesDialogTarget(
        detailsTitle = holder.cookieInformationLabels.detailsTitle,
        description = normalizedDescription,
        cookies = loadCookies(disclosureObject),
      )
    }
  }
}
