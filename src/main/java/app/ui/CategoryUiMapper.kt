/*
 * Builds a card model from category data: an optional main service, an optional list of services,
 * and entries chosen by the kind of content the category holds. Each service item gets its link
 * from a mediator. The main service uses the nullable categoryMediator passed in, while listed
 * services and content services ask categoryServicesMediator for a mediator for each service.
 */
package app.ui

import com.usercentrics.sdk.ui.components.ServiceItem
import app.ui.model.CardModel
import app.ui.model.ContentItem
import app.ui.model.ItemModel
import app.ui.model.TextSection
import ec.CategoryData
import ec.ServiceData
import ec.ServiceRef
import ec.ServicesContent
import ec.SingleItemContent
import mediator.CategoryMediator
import mediator.CategoryServicesMediator

class CategoryUiMapper : CategoryUiFactory {

    override fun createCategory(
        category: CategoryData,
        categoryMediator: CategoryMediator?,
        categoryServicesMediator: CategoryServicesMediator
    ): CardModel {
        // Null when the category has no main service; a null categoryMediator still yields an
        // item, but its link is null.
        val mainService = category.mainService?.let {
            ServiceItem(
                ref = it,
                linkModel = categoryMediator?.linkFor(it.id)
            )
        }
        // A null services list stays null rather than becoming empty. The local categoryMediator
        // shadows the parameter and is looked up by the category id together with each service.
        val services = category.services?.map { service ->
            val categoryMediator =
                categoryServicesMediator.categoryMediatorFor(category.id, service)
            ServiceItem(
                ref = service,
                linkModel = categoryMediator.linkFor(service.id)
            )
        }

        return CardModel(
            id = category.id,
            title = category.title,
            description = category.description,
            mainService = mainService,
            entries = buildEntries(category, categoryServicesMediator),
            services = services
        )
    }

    /**
     * Content of any type other than the two handled kinds, including null content, gives an empty
     * entry list.
     */
    private fun buildEntries(
        category: CategoryData,
        categoryServicesMediator: CategoryServicesMediator
    ): List<ContentItem> =
        when (val content = category.content) {
            is ServicesContent -> buildServiceEntries(content, categoryServicesMediator)
            is SingleItemContent -> buildSingleEntry(content)
            else -> emptyList()
        }

    private fun buildSingleEntry(content: SingleItemContent): List<ContentItem> {
        val item = TextSection(
            text = content.text
        )

        return listOf(item)
    }

    private fun buildServiceEntries(
        content: ServicesContent,
        categoryServicesMediator: CategoryServicesMediator
    ): List<ItemModel> =
        content.services.map { service ->
            buildServiceEntry(
                service = service,
                serviceRef = service.serviceRef,
                categoryServicesMediator = categoryServicesMediator
            )
        }

    private fun buildServiceEntry(
        service: ServiceData,
        serviceRef: ServiceRef?,
        categoryServicesMediator: CategoryServicesMediator
    ): ItemModel {
        // Here the mediator is looked up with the service's own id, not the category id. Without a
        // ref, the item still exists but has no component.
        val serviceItem = serviceRef?.let {
            val categoryMediator = categoryServicesMediator.categoryMediatorFor(service.id, it)

            ServiceItem(
                ref = it,
                linkModel = categoryMediator.linkFor(it.id)
            )
        }
        return ItemModel(
            id = service.id,
            name = service.name,
            component = serviceItem
        )
    }
}
