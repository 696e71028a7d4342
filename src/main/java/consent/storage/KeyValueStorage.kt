/*
 * Declares string storage by key and names the keys in one enum, so callers store under
 * StorageKey.key rather than literals.
 */
package consent.storage

/** The consent code's key-value store: strings under keys. */
interface KeyValueStorage {
    fun put(key: String, value: String)

    /** The value under key, or defValue when none is stored. */
    fun get(key: String, defValue: String?): String?

    fun remove(key: String)
}

/** The keys the consent code stores its values under. */
enum class StorageKey(val key: String) {
    UI_VARIANT("uc_ui_variant")
}
