/*
 * Keeps the banner's consent toggles in two ordered maps: consents, which state reports, and
 * pending, which holds the services of newly built cards until flush moves them over.
 * CategoryMediator instances read and write only through isGranted and setGranted, so a toggle
 * lands in whichever map holds the service at that moment. A category toggle sets every service it
 * lists, and it reads as checked only when all of them are granted.
 */
package mediator

import com.usercentrics.sdk.UserDecision
import consent.ui.link.LinkModel
import ec.CategoryData
import ec.ServiceRef

/**
 * Holds the banner's toggles while it is open: each service's consent, kept across page rebuilds.
 * Categories created for a page stay pending until flush, then their services enter the storage
 * (a service already there keeps its toggled value).
 */
class CategoryServicesMediator {
    /**
     * Insertion order is kept, so state lists decisions in the order services were first flushed.
     */
    private val consents = linkedMapOf<String, Boolean>()
    private val pending = linkedMapOf<String, Boolean>()
    private val categories = mutableMapOf<String, CategoryMediator>()

    fun initStorage() {
        consents.clear()
        pending.clear()
        categories.clear()
    }

    fun createCategory(category: CategoryData): CategoryMediator {
        // A card without a service list toggles its own service.
        val refs = category.services ?: listOfNotNull(category.mainService)
        // putIfAbsent keeps an earlier pending value, so a service shared by two cards keeps the
        // first card's checked value.
        refs.forEach { pending.putIfAbsent(it.id, it.checked) }
        // The card is locked when its main service is locked; a card without a main service is
        // never locked.
        return CategoryMediator(category.id, refs.map { it.id }, category.mainService?.locked ?: false, this)
            .also { categories[category.id] = it }
    }

    /**
     * Returns the mediator already registered under id; otherwise registers a one-service mediator
     * and records the ref's checked value as pending.
     */
    fun categoryMediatorFor(id: String, ref: ServiceRef): CategoryMediator =
        categories[id] ?: CategoryMediator(id, listOf(ref.id), ref.locked, this).also {
            pending.putIfAbsent(ref.id, ref.checked)
            categories[id] = it
        }

    fun flush() {
        // A service already in consents keeps its value: toggled off, then seen again on a rebuilt
        // page as checked, it stays off.
        pending.forEach { (id, consent) -> consents.putIfAbsent(id, consent) }
        pending.clear()
    }

    /** Every service's decision as toggled. */
    fun state(): List<UserDecision> = consents.map { (id, consent) -> UserDecision(id, consent) }

    /**
     * Looks in consents, then pending, then falls back to false, so an unknown id reads as not
     * granted.
     */
    internal fun isGranted(serviceId: String): Boolean = consents[serviceId] ?: pending[serviceId] ?: false

    internal fun setGranted(serviceId: String, granted: Boolean) {
        // A service not flushed yet is toggled in pending, so its toggle survives the next flush.
        if (consents.containsKey(serviceId)) consents[serviceId] = granted else pending[serviceId] = granted
    }
}

/** One category's toggles: the whole category (its id) or one of its services. */
class CategoryMediator(
    private val categoryId: String,
    private val serviceIds: List<String>,
    private val locked: Boolean,
    private val storage: CategoryServicesMediator,
) {
    /**
     * The category id checks all its services; an empty service list reads as checked, because all
     * is true for no elements.
     */
    fun isChecked(id: String): Boolean =
        if (id == categoryId) serviceIds.all { storage.isGranted(it) } else storage.isGranted(id)

    fun setChecked(id: String, checked: Boolean) {
        // A locked category ignores every change, for the category id and for its services alike.
        if (locked) return
        if (id == categoryId) serviceIds.forEach { storage.setGranted(it, checked) } else storage.setGranted(id, checked)
    }

    /** The toggle action for the category or one of its services; a locked category has none. */
    fun linkFor(id: String): LinkModel? =
        if (locked) null else LinkModel(label = id, callback = { setChecked(id, !isChecked(id)) })
}
