/*
 * Holds one process-wide AtomicBoolean flag, which starts out false.
 */
package articlecontent

import java.util.concurrent.atomic.AtomicBoolean

class FlagHolder {
    companion object {
        val flag: AtomicBoolean = AtomicBoolean(false)
    }
}
