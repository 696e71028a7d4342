/*
 * Turns one service's data into optional UI sections, each titled from the matching Labels entry.
 * A section comes back as null when its source data is missing, blank or empty, so callers can
 * leave that section out. Link sections hold callbacks that pass their URL to onOpenUrl, and the
 * cookie section's link passes its target to onShowCookiesDialog; the builder itself opens
 * nothing. List sections are built only when toItems returns a non-empty list.
 */
package app.ui

import app.ui.model.ContentItem
import app.ui.model.DataPoint
import app.ui.model.DataProcessingSection
import app.ui.model.TextSection
import ec.ContentSection
import ec.CookieSection
import ec.CookiesDialogTarget
import settings.Labels
import ec.ServiceData
import consent.ui.link.LinkModel
import jd.toItems

class ServiceUiBuilder(
    private val onOpenUrl: (String) -> Unit,
    private val onShowCookiesDialog: (CookiesDialogTarget) -> Unit
) {

    /**
     * Returns a deferred action: the URL is captured now, and onOpenUrl runs only when the
     * callback is invoked.
     */
    private fun createOpenUrlAction(url: String): () -> Unit = {
        onOpenUrl(url)
    }

    fun createPrivacyLink(
        service: ServiceData,
        internationalizationLabels: Labels
    ): TextSection? {
        val privacyPolicyUrl = service.links?.privacyPolicy

        // A null links object, a null URL and a blank URL all give no section; the URL itself is
        // also shown as the link label.
        return if (!privacyPolicyUrl.isNullOrBlank()) {
            TextSection(
                title = internationalizationLabels.serviceLabels.links.privacyPolicy,
                link = LinkModel(
                    label = privacyPolicyUrl,
                    callback = createOpenUrlAction(privacyPolicyUrl)
                )
            )
        } else {
            null
        }
    }

    fun createLegalBasisItem(
        service: ServiceData,
        internationalizationLabels: Labels
    ): TextSection? {
        // An empty item list means no legal-basis section; the title and the text both come from
        // the legal-basis labels.
        val legalBasisItems = toItems(service.legalBasis)
        return legalBasisItems.takeIf { it.isNotEmpty() }?.let { items ->
            TextSection(
                title = internationalizationLabels.serviceLabels.legalBasis.title,
                text = internationalizationLabels.serviceLabels.legalBasis.text,
                items = items
            )
        }
    }

    fun createOptOutLink(
        service: ServiceData,
        internationalizationLabels: Labels
    ): TextSection? {
        val optOutUrl = service.links?.optOut

        // Follows the same null-or-blank rule as the privacy link, with the opt-out label as the
        // title.
        return if (!optOutUrl.isNullOrBlank()) {
            TextSection(
                title = internationalizationLabels.serviceLabels.links.optOut,
                link = LinkModel(
                    label = optOutUrl,
                    callback = createOpenUrlAction(optOutUrl)
                )
            )
        } else {
            null
        }
    }

    fun createPurposesItem(
        service: ServiceData,
        internationalizationLabels: Labels
    ): TextSection? {
        val purposeItems = toItems(service.purposes)

        return purposeItems.takeIf { it.isNotEmpty() }?.let { items ->
            TextSection(
                title = internationalizationLabels.serviceLabels.purposes.title,
                text = internationalizationLabels.serviceLabels.purposes.text,
                items = items
            )
        }
    }

    /**
     * Unlike the purposes and legal-basis sections, this one has a title only and no explanatory
     * text.
     */
    fun createLegitimateInterestItem(
        service: ServiceData,
        internationalizationLabels: Labels
    ): TextSection? {
        return toItems(service.legitimateInterests)
            .takeIf { it.isNotEmpty() }
            ?.let { items ->
                TextSection(
                    title = internationalizationLabels.serviceLabels.legitimateInterests,
                    items = items
                )
            }
    }

    fun createDataCategoriesSection(
        service: ServiceData,
        internationalizationLabels: Labels
    ): DataProcessingSection? {
        // A missing info object, null entries and an empty list all collapse to null, so one check
        // covers all three cases.
        val dataProcessingInfo = service.dataProcessingInfo?.entries?.takeIf { it.isNotEmpty() }
        return if (dataProcessingInfo != null) {
            // Entries are sorted by their natural ordering before mapping, and each becomes a name
            // and description pair. The section also carries four column titles taken from the
            // dataProcessingInfo labels.
            DataProcessingSection(
                title = internationalizationLabels.serviceLabels.dataProcessing.title,
                entries = dataProcessingInfo.sorted().map { category ->
                    DataPoint(name = category.name, description = category.description)
                },
                dataCategoriesTitle = internationalizationLabels.dataProcessingInfo
                    .dataCategories,
                legalBasisTitle = internationalizationLabels.dataProcessingInfo.legalBasis,
                retentionPeriodTitle = internationalizationLabels.dataProcessingInfo
                    .storagePeriod,
                dataTransferTitle = internationalizationLabels.dataProcessingInfo.transfers
            )
        } else {
            null
        }
    }

    fun createRecipientsItem(
        service: ServiceData,
        internationalizationLabels: Labels
    ): TextSection? {
        // Built the same way as the purposes section, using the recipients labels.
        return toItems(input = service.recipients).takeIf { it.isNotEmpty() }?.let { items ->
            TextSection(
                title = internationalizationLabels.serviceLabels.recipients.title,
                text = internationalizationLabels.serviceLabels.recipients.text,
                items = items
            )
        }
    }

    fun createDataControllerLink(service: ServiceData, internationalizationLabels: Labels): TextSection? {
        // takeIf turns a blank string into null, so the single null check below covers both a
        // missing URL and a blank one.
        val url = service.links?.dataController.takeIf { !it.isNullOrBlank() }
        return if(url != null){
            TextSection(
                title = internationalizationLabels.serviceLabels.links.dataController,
                link = LinkModel(
                    label = url,
                    callback = createOpenUrlAction(url)
                )
            )
        } else {
            null
        }
    }

    fun createDpoLink(service: ServiceData, internationalizationLabels: Labels): TextSection? {
        // Same rule as the data controller link, applied to the DPO URL.
        val url = service.links?.dpo.takeIf { !it.isNullOrBlank() }
        return if(url != null){
            TextSection(
                title = internationalizationLabels.serviceLabels.links.dpo,
                link = LinkModel(
                    label = url,
                    callback = createOpenUrlAction(url)
                )
            )
        } else {
            null
        }
    }

    fun createControllerItem(
        service: ServiceData,
        internationalizationLabels: Labels
    ): TextSection? {
        // Shows only the controller's name; a missing controller or a blank name gives null.
        return service.controller?.name.takeIf { !it.isNullOrBlank() }?.let {
            TextSection(
                title = internationalizationLabels.serviceLabels.controller.title,
                text = it
            )
        }
    }

    fun createProcessingCompanyItem(
        service: ServiceData,
        internationalizationLabels: Labels
    ) : TextSection? {
        val stringBuilder = StringBuilder()

        val name = service.processingCompany?.name
        if(!name.isNullOrBlank()) stringBuilder.append(name)
        val address = service.processingCompany?.address
        if(!address.isNullOrBlank()) {
            // The newline is added only when a name was written, so an address on its own has no
            // leading line break. For example, name A and address B give A and B on two lines.
            if(stringBuilder.isNotEmpty()) stringBuilder.append("\n")
            stringBuilder.append(address)
        }

        // If both parts are blank or missing, the builder stays empty and no section is made.
        return stringBuilder.toString()
            .takeIf { it.isNotBlank() }
            ?.let {
                TextSection(
                    title = internationalizationLabels.serviceLabels.processingCompany,
                    text = it
                )
            }
    }

    fun createRetentionItem(service: ServiceData, internationalizationLabels: Labels): TextSection?{
        // retentionPeriod is used without a null check here, so only blankness is tested; an empty
        // or whitespace-only value hides the section.
        return service.retentionPeriod
            .takeIf { it.isNotBlank() }
            ?.let {
                TextSection(
                    title = internationalizationLabels.serviceLabels.retentionPeriod,
                    text = it
                )
            }
    }

    fun createTechnologiesItem(service: ServiceData, internationalizationLabels: Labels): TextSection?{
        // Same blank check as the retention period, with the technologies label as the title.
        return service.technologies
            .takeIf { it.isNotBlank() }
            ?.let {
                TextSection(
                    title = internationalizationLabels.serviceLabels.technologies,
                    text = it
                )
            }
    }

    fun createDataTransfersItem(service: ServiceData, internationalizationLabels: Labels): TextSection? {
        // Built like the recipients section, using the data transfer labels.
        return toItems(service.dataTransfers).takeIf { it.isNotEmpty() }?.let { items ->
            TextSection(
                title = internationalizationLabels.serviceLabels.dataTransfers.title,
                text = internationalizationLabels.serviceLabels.dataTransfers.text,
                items = items
            )
        }
    }

    fun createDataProtectionItem(
        service: ServiceData,
        internationalizationLabels: Labels
    ): TextSection? {
        // The section text is the controller's data protection contact; a null or blank contact
        // gives no section.
        return service.controller?.dataProtectionContact
            .takeIf { !it.isNullOrBlank() }?.let {
                TextSection(
                    title = internationalizationLabels.serviceLabels.controller.dataProtectionTitle,
                    text = it
                )
            }
    }

    /**
     * Expects contentSection.content to be a CookieSection; the cast throws ClassCastException for
     * any other type.
     */
    fun createCookieSection(contentSection: ContentSection): ContentItem {
        val cookieSection = contentSection.content as CookieSection
        val cookiesDialogTarget = cookieSection.cookiesDialogTarget
        // Without a dialog target, the section has text but no link. With a target, its label is
        // shown and the callback forwards that same target to onShowCookiesDialog.
        val link = cookiesDialogTarget?.let { target ->
            LinkModel(
                label = target.label,
                callback = { onShowCookiesDialog(target) }
            )
        }

        // Unlike the other builders, this one takes its title from the content section rather than
        // from Labels.
        return TextSection(
            title = contentSection.title,
            text = cookieSection.text,
            link = link
        )
    }
}
