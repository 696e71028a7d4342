/*
 * Saves a UI variant under its enum name in key-value storage and returns it at most once. Support
 * comes from the class locator for the current platform.
 */
package consent.layer

import app.consent3.Platform
import com.usercentrics.sdk.models.settings.UiVariant
import consent.locator.ClassLocator
import consent.storage.KeyValueStorage
import consent.storage.StorageKey

internal class KeyValueUiVariantStore(
    private val classLocator: ClassLocator,
    private val keyValueStorage: KeyValueStorage
) : UiVariantStore {

    override fun setVariant(variant: UiVariant) {
        keyValueStorage.put(
            key = StorageKey.UI_VARIANT.key, value = variant.name
        )
    }

    override fun getVariant(): UiVariant? {
        return keyValueStorage.get(key = StorageKey.UI_VARIANT.key, defValue = null)?.let {
            // The key is removed before parsing, so a second getVariant returns null until
            // setVariant runs again.
            keyValueStorage.remove(key = StorageKey.UI_VARIANT.key)
            UiVariant.valueOf(it)
        }
    }

    override fun isSupported(): Boolean {
        return classLocator.isSupported(platform = Platform.current())
    }
}
