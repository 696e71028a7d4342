/*
 * Declares the holder of the mapped categories, services and UiConfig; how filterCategories
 * derives its result from updated services, and when isLoaded is true, are left to
 * implementations.
 */
package mapping

import model.Service
import model.ServiceCategory
import model.SettingsData
import model.UiConfig

/** The loaded settings with their categories and services. */
internal interface CategoryStore {
    val categories: List<ServiceCategory>
    val services: List<Service>
    val allCategories: List<ServiceCategory>
    fun filterCategories(updatedServices: List<Service>): List<ServiceCategory>
    fun setCategories(categories: List<ServiceCategory>)
    fun setSettings(settings: UiConfig)
    fun getSettingsData(): SettingsData?
    fun getSettings(): UiConfig
    fun isLoaded(): Boolean
}
