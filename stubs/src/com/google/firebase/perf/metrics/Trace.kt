// Stand-in for Firebase Performance's Trace (not served). See stubs/README.md.
package com.google.firebase.perf.metrics

class Trace(val name: String) {
    val attributes: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()
    var startTime: Long? = null
        private set
    var stopTime: Long? = null
        private set

    fun start() { startTime = System.currentTimeMillis() }
    fun stop() { stopTime = System.currentTimeMillis() }
    /**
     * Unlike Firebase, the number and lengths of attributes are not checked.
     */
    fun putAttribute(attribute: String, value: String) { attributes[attribute] = value }
    fun getAttribute(attribute: String): String? = attributes[attribute]
}
