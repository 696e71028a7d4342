/*
 * Loads settings from one source, removes hidden service templates, then fetches the matching
 * services from a second source and overlays template fields onto them before storing both in
 * settingsState. load runs the steps in order: loadSettings, then buildServices. buildServices
 * collects id/version pairs for every template and sub-consent, sorted by templateId, and skips
 * the service fetch when there are none. Merging leaves services without a matching template
 * unchanged. It marks a service essential when its template's category slug belongs to an
 * essential category.
 */
package loader

import com.usercentrics.sdk.v2.settings.data.ServiceConsentTemplate
import com.usercentrics.sdk.v2.settings.data.UsercentricsCategory
import com.usercentrics.sdk.v2.settings.data.UsercentricsService
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings
import app.consent2.BasicConsentTemplate
import app.consent2.ConsentTemplate
import app.consent2.NewSettingsData
import usercentrics.settings.api.ServicesSource
import usercentrics.settings.api.SettingsSource
import app.state.ValueHolder

internal class SettingsLoaderImpl(
    private val settingsRepository: SettingsSource,
    private val aggregatorRepository: ServicesSource,
) : SettingsLoader {

    private val settingsState = ValueHolder<NewSettingsData>()

    override val settings: ValueHolder<NewSettingsData>
        get() = this.settingsState

    override fun load(settingsId: String, jsonFileVersion: String, jsonFileLanguage: String) {
        // Hidden templates are already gone here, so neither they nor their sub-consents are
        // requested from the aggregator.
        val settings = loadSettings(settingsId, jsonFileVersion, jsonFileLanguage)
        val services = buildServices(jsonFileLanguage, settings)
        // The holder is set only after both fetches return; if either throws, this line is never
        // reached and the previous value stays.
        this.settings.setValue(NewSettingsData(settings, services))
    }

    fun loadSettings(settingsId: String, jsonFileVersion: String, jsonFileLanguage: String): UsercentricsSettings {
        val settings = this.settingsRepository.fetchSettings(settingsId, jsonFileVersion, jsonFileLanguage)
        return withoutHiddenServices(settings)
    }

    fun buildServices(jsonFileLanguage: String, settings: UsercentricsSettings): List<UsercentricsService> {
        val entries = collectEntries(settings)
        // With no templates there is nothing to ask for, so the aggregator is not called and the
        // service list is empty.
        if (entries.isEmpty()) {
            return emptyList()
        }

        val rawServices = this.aggregatorRepository.fetchServices(settings.settingsId, entries)
        val essentialSlugs = essentialCategorySlugs(settings.categories)
        return mergeServices(settings.servicesConsentTemplate, rawServices, essentialSlugs)
    }

    /**
     * Each template yields its own entry followed by one per sub-consent: templates C and A with
     * sub-consent B give three entries ordered A, B, C. Duplicate ids are kept.
     */
    fun collectEntries(settings: UsercentricsSettings): List<BasicConsentTemplate> {
        return settings.servicesConsentTemplate
            .flatMap { template ->
                listOf(toConsentEntry(template)) + template.subConsents.map { sub ->
                    toConsentEntry(sub)
                }
            }
            .sortedWith(EntryComparator())
    }

    fun mergeServices(
        settingTemplates: List<ServiceConsentTemplate>,
        services: List<UsercentricsService>,
        essentialCategorySlugs: List<String>,
    ): List<UsercentricsService> {
        return services.map { service ->
            val match = settingTemplates.firstOrNull { template -> service.templateId == template.templateId }
            if (match == null) {
                service
            } else {
                val categorySlug = match.categorySlug
                // Template urls replace the service's only when non-null; the other overlaid
                // fields always take the template's values, even null ones.
                service.copy(
                    urls = match.urls ?: service.urls,
                    categorySlug = categorySlug,
                    isHidden = match.isHidden,
                    isDeactivated = match.isDeactivated,
                    dataPurposeIds = match.dataPurposeIds,
                    isEssential = essentialCategorySlugs.contains(categorySlug)
                )
            }
        }
    }

    fun toConsentEntry(template: ConsentTemplate): BasicConsentTemplate {
        return BasicConsentTemplate(template.templateId, template.version)
    }

    /**
     * Null categories yield no slugs, so every merged service gets isEssential false.
     */
    fun essentialCategorySlugs(categories: List<UsercentricsCategory>?): List<String> {
        if (categories == null) return emptyList()

        return categories
            .filter { it.isEssential }
            .map { it.categorySlug }
    }

    fun withoutHiddenServices(settings: UsercentricsSettings): UsercentricsSettings {
        // Templates whose isHidden is null or false are kept; only true removes one.
        val visibleServices = settings.servicesConsentTemplate.filter { it.isHidden != true }
        return settings.copy(servicesConsentTemplate = visibleServices)
    }

    /* inner classes */

    class EntryComparator : Comparator<BasicConsentTemplate> {
        /**
         * Compares templateId alone; since sortedWith is stable, entries with equal ids keep their
         * collected order.
         */
        override fun compare(first: BasicConsentTemplate, second: BasicConsentTemplate): Int {
            return compareValues(first.templateId, second.templateId)
        }
    }
}
