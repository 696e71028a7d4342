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
        val pendingCallbacks = synchronized(this) {
            valueRef.set(value)
            // The queue is taken and emptied under the same lock as whenResolved queues, so a
            // callback registered meanwhile is either run here or sees the value, and a later
            // resolve never runs these callbacks again.
            callbacks.getAndSet(emptyList())
        }
        pendingCallbacks.forEach { it(value) }
    }
    
    /**
     * Register a callback to be called when the value is resolved
     * If already resolved, callback is called immediately
     */
    fun whenResolved(callback: (T) -> Unit) {
        // The value is read and the callback queued under resolve's lock; the callback runs outside it.
        synchronized(this) {
            value ?: run {
                callbacks.set(callbacks.get() + callback)
                return
            }
        }.let { callback(it) }
    }
}
