/*
 * Keeps the current UiConfig in an AtomicReference and answers category, service, settings and
 * flag queries from it. Each getter reads the stored config once through get(), so it sees one
 * consistent config. loadSettings asks the SettingsFacade for a config, stores a copy and only
 * then runs the callback. Until that happens, and again after reset, every read sees a default
 * UiConfig. isLoaded also depends on the location source reporting an EU location.
 */
package mapping

import com.usercentrics.sdk.errors.UsercentricsException
import com.usercentrics.sdk.v2.location.data.UsercentricsLocation
import consent.ui.model.ChangedPurposes
import facade.SettingsFacade
import app.location3.LocationSourceImpl
import model.Service
import model.ServiceCategory
import model.SettingsData
import model.UiConfig
import java.util.concurrent.atomic.AtomicReference

internal class ConsentSettingsStore(
    private val settingsFacade: SettingsFacade,
    private val locationInstance: LocationSourceImpl
) : CategoryStore {

    /**
     * Starts as a default UiConfig, so every getter returns usable defaults before any load.
     * setSettings, setCategories, loadSettings and reset replace the reference as a whole.
     */
    private val settings: AtomicReference<UiConfig> = AtomicReference(UiConfig())
    /**
     * Leaves out categories marked essential. allCategories returns them too.
     */
    override val categories: List<ServiceCategory>
        get() = getSettingsCategories().filter { !it.isEssential }

    /**
     * Returns all stored categories with each service swapped for the updatedServices entry that
     * has the same id, keeping the original when there is no match. If several entries share an
     * id, find takes the first. For example, updated [B'] over a category [A, B] yields [A, B'].
     * The stored settings are not changed.
     */
    override fun filterCategories(updatedServices: List<Service>): List<ServiceCategory> {
        return getSettingsCategories().map { serviceCategory ->
            serviceCategory.copy(
                services = serviceCategory.services.map { service ->
                    updatedServices.find {
                        it.id == service.id
                    } ?: service
                }
            )
        }
    }

    override fun setCategories(categories: List<ServiceCategory>) {
        // Copies the current config with only the categories replaced, so every other field is
        // kept.
        setSettings(settings.get().copy(categories = categories))
    }

    override val services: List<Service>
        get() {
            val categories = getSettingsCategories()
            // An empty category list returns an empty list without building the flattener.
            return if (!categories.isNullOrEmpty()) CategoryServiceFlattener().flattenServices(categories)
            else listOf()
        }
    override val allCategories: List<ServiceCategory>
        get() = getSettingsCategories()

    override fun setSettings(settings: UiConfig) {
        this.settings.set(settings)
    }

    override fun getSettingsData(): SettingsData? {
        return settings.get().run {
            // Builds a new SettingsData from the current config's fields on every call.
            SettingsData(settingsId, version, language, tcfEnabled, ccpaEnabled, customizable)
        }
    }

    override fun getSettings(): UiConfig {
        return settings.get()
    }


    fun getTcfFlag(): Boolean? {
        return getSettings().tcfEnabled
    }

    fun getSettingsCategories(): List<ServiceCategory> {
        return settings.get().categories
    }

    fun getSettingsId(): String {
        return settings.get().settingsId
    }

    fun getTranslations(): ChangedPurposes {
        return settings.get().consentPreferences?.changedPurposes ?: ChangedPurposes(listOf(), listOf())
    }

    fun isCustomizable(): Boolean {
        return settings.get().consentPreferences?.resurfaceEnabled ?: false
    }

    fun getAdditionalConsentString(): String {
        val acString = settings.get().consentPreferences?.publisherCountryCode
        // A null or blank value falls back to the fixed string "AA".
        return if (acString.isNullOrBlank()) "AA" else acString
    }

    fun isCcpaEnabled(): Boolean {
        return settings.get().consentPreferences?.vendorSearchEnabled ?: false
    }

    fun getVendorIdList(): List<Int> {
        return settings.get().consentPreferences?.vendorIds ?: listOf()
    }

    fun getSpecialFeatureIds(): List<Int> {
        return settings.get().consentPreferences?.disabledSpecialFeatures ?: listOf()
    }

    fun loadSettings(
        settingsId: String,
        jsonFileVersion: String,
        jsonFileLanguage: String,
        jsonFileOverride: String? = null,
        callback: () -> Unit,
        onError: (UsercentricsException) -> Unit
    ) {
        settingsFacade.load(
            settingsId,
            jsonFileVersion,
            jsonFileLanguage,
            jsonFileOverride,
            { loadedSettings: UiConfig ->
                setSettings(loadedSettings.copy())
                callback()
            }, onError
        )
    }

    fun isTcfEnabled(): Boolean {
        return settings.get().banner?.showDetails ?: false
    }

    override fun isLoaded(): Boolean {
        val showGdprUi = settings.get().consentPreferences?.showDetails?: false

        // A missing location or a null from isInEU() counts as false.
        val isInEu = locationInstance.location.getValue()?.isInEU() ?: false

        // True when showDetails is off or unset, otherwise only when isInEU() is true.
        return !showGdprUi || isInEu
    }

    fun getSettingsLoaded(): Boolean {
        return settings.get().loaded
    }

    fun reset() {
        // Restores the same default config the store starts with.
        settings.set(UiConfig())
    }
}
