/*
 * Holds one nullable value in an AtomicReference, which can be set directly or filled lazily
 * through initialize.
 */
package app.state

import java.util.concurrent.atomic.AtomicReference

class ValueHolder<V : Any>(initial: V? = null) {
    private val reference = AtomicReference(initial)

    /**
     * Returns the current value at once without suspending; if no value is set, the !! throws
     * NullPointerException.
     */
    suspend fun awaitValue(): V {
        return reference.get()!!
    }

    fun setValue(value: V?) {
        reference.set(value)
    }

    fun getValue(): V? = reference.get()

    /**
     * builder runs only if the holder is empty at the time of the check, and an existing value is
     * kept.
     */
    fun initialize(builder: () -> V) {
        if (reference.get() == null) {
            setValue(builder())
        }
    }
}
