package app.consent3

import java.util.concurrent.atomic.AtomicReference

/**
 * Thread-safe deferred value that can be resolved later
 * Allows callbacks to be registered before the value is available
 */
class DeferredValue<T> {
    private val valueRef = AtomicReference<T?>(null)
    private val callbacks = AtomicReference<List<(T) -> Unit>>(emptyList())
    
    val value: T? get() = valueRef.get()
    
    /**
     * Resolve the deferred value and notify all registered callbacks
     */
    fun resolve(value: T) {
        // The value is stored before callbacks run, so whenResolved called inside a callback runs
        // immediately instead of queueing.
        valueRef.set(value)
        val pendingCallbacks = callbacks.get()
        pendingCallbacks.forEach { it(value) }
        // The queue is emptied after notifying, so a later resolve never runs these callbacks
        // again.
        callbacks.set(emptyList())
    }
    
    /**
     * Register a callback to be called when the value is resolved
     * If already resolved, callback is called immediately
     */
    fun whenResolved(callback: (T) -> Unit) {
        value?.let { callback(it) } ?: run {
            callbacks.set(callbacks.get() + callback)
        }
    }
}
