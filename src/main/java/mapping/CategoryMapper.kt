/*
 * Groups the settings' consent templates under their categories by matching categorySlug, and
 * resolves each template against the API services through the ServiceMapper helpers.
 * SettingsMapper.transform passes buildCategories' result straight to finalizeCategories, so the
 * categories it stores never have empty service lists.
 */
package mapping

import app.consent5.ConsentIdGenerator
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings
import com.usercentrics.sdk.v2.translation.data.LegalBasisLocalization
import model.Service
import model.ServiceCategory
import model.ServiceStatus

/** Builds the settings' categories with their services' default consent (ServiceMapper's matching and fallbacks). */
internal class CategoryMapper {

    /**
     * Category order follows settings.categories and service order follows
     * servicesConsentTemplate. A null category list gives an empty result, and a template whose
     * slug matches no category appears in none.
     */
    fun buildCategories(
        settings: UsercentricsSettings,
        services: List<UsercentricsService>,
        translations: LegalBasisLocalization,
    ): List<ServiceCategory> =
        settings.categories.orEmpty().map { category ->
            ServiceCategory(
                services = settings.servicesConsentTemplate
                    .filter { it.categorySlug == category.categorySlug }
                    .map { template ->
                        val service = findMatchingService(template, services)
                        // name is the matched service's dataProcessor or "", and this also holds
                        // for the minimal service findMatchingService builds when nothing matches.
                        // processorId is always empty.
                        Service(
                            id = template.templateId,
                            name = getIdentifierOrEmpty(service),
                            status = ServiceStatus(isEnabledForCategory(template, category)),
                            version = template.version,
                            processorId = "",
                        )
                    },
                isEssential = category.isEssential,
            )
        }

    /** Categories left without services are dropped. */
    fun finalizeCategories(categories: List<ServiceCategory>): List<ServiceCategory> =
        categories.filter { it.services.isNotEmpty() }
}

/** A new controller id when the options give none. */
internal fun generateControllerId(): String = ConsentIdGenerator.generateId()
