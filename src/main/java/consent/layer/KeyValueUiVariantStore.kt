package consent.layer

import app.consent3.Platform
import com.usercentrics.sdk.models.settings.d_2
import consent.locator.ClassLocator
import consent.storage.KeyValueStorage
import consent.storage.StorageKey

internal class KeyValueUiVariantStore(
    private val classLocator: ClassLocator,
    private val keyValueStorage: KeyValueStorage
) : UiVariantStore {

    override fun setVariant(variant: d_2) {
        keyValueStorage.put(
            key = StorageKey.UI_VARIANT.key, value = variant.name
        )
    }

    /**
     * One-shot read: a found variant is removed, so a second call returns null.
     */
    override fun getVariant(): d_2? {
        return keyValueStorage.get(key = StorageKey.UI_VARIANT.key, defValue = null)?.let {
            keyValueStorage.remove(key = StorageKey.UI_VARIANT.key)
            // valueOf throws IllegalArgumentException if the stored name matches no constant.
            d_2.valueOf(it)
        }
    }

    override fun isSupported(): Boolean {
        return classLocator.isSupported(platform = Platform.current())
    }
}
