/*
 * Builds a category card and appends the detail items of every service in the category to the
 * card's entries. CategoryUiMapper makes the base card. ServiceUiBuilder makes each detail item
 * and carries the two constructor callbacks, one taking a URL string and one taking storage
 * information button info. Items are made per service in one fixed order, so all of the first
 * service's details come before the second service's.
 */
package cardfactory

import app.ui.CategoryUiMapper
import app.ui.LabeledCategoryFactory
import app.ui.ServiceUiBuilder
import app.ui.model.CardModel
import app.ui.model.ContentItem
import ec.CategoryData
import ec.ContentSection
import ec.CookieSection
import ec.ServicesContent
import mediator.CategoryMediator
import mediator.CategoryServicesMediator
import settings.Labels
import settings.PredefinedUIStorageInformationButtonInfo

/**
 * Service cards: the card with its toggle, expanded into the service's details (purposes, legal
 * basis, data, retention, company, links); links open URLs, the storage information opens the
 * cookies dialog.
 */
class LabeledCategoryFactoryImpl(
    onOpenUrl: (String) -> Unit,
    onClickInfo: (PredefinedUIStorageInformationButtonInfo) -> Unit,
) : LabeledCategoryFactory {
    private val mapper = CategoryUiMapper()
    private val builder = ServiceUiBuilder(onOpenUrl, onClickInfo)

    override fun createLabeledCategory(
        category: CategoryData,
        categoryMediator: CategoryMediator?,
        categoryServicesMediator: CategoryServicesMediator,
        labels: Labels,
    ): CardModel {
        val card = mapper.createCategory(category, categoryMediator, categoryServicesMediator)
        // Only content of type ServicesContent yields details. Any other content, or a null
        // services list, gives an empty list, and the card keeps just its base entries.
        // listOfNotNull drops every builder result that is null. The storage information section
        // comes last and only when cookieInfo is set, titled with the storageInformation label.
        val details = (category.content as? ServicesContent)?.services.orEmpty().flatMap { service ->
            listOfNotNull<ContentItem>(
                builder.createPurposesItem(service, labels),
                builder.createLegalBasisItem(service, labels),
                builder.createLegitimateInterestItem(service, labels),
                builder.createDataCategoriesSection(service, labels),
                builder.createRecipientsItem(service, labels),
                builder.createRetentionItem(service, labels),
                builder.createTechnologiesItem(service, labels),
                builder.createProcessingCompanyItem(service, labels),
                builder.createControllerItem(service, labels),
                builder.createDataProtectionItem(service, labels),
                builder.createDataTransfersItem(service, labels),
                builder.createPrivacyLink(service, labels),
                builder.createOptOutLink(service, labels),
                builder.createDataControllerLink(service, labels),
                builder.createDpoLink(service, labels),
            ) + listOfNotNull(service.cookieInfo?.let { target ->
                builder.createCookieSection(ContentSection(labels.serviceLabels.storageInformation, CookieSection(target.url, target)))
            })
        }
        // Every base field is kept and only entries is extended, with the details placed after the
        // base entries. For example, 2 base entries plus services giving 4 and 3 items end with 9
        // entries.
        return CardModel(card.id, card.title, card.description, card.mainService, card.entries + details, card.services)
    }
}
