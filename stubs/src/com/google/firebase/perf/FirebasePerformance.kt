// Stand-in for Firebase Performance (not served): traces are kept in memory with their attributes and
// start/stop times, so a run or a test can read what was measured. See stubs/README.md.
package com.google.firebase.perf

import com.google.firebase.perf.metrics.Trace
import java.util.Collections

class FirebasePerformance private constructor() {
    /**
     * Traces stay in memory here, whereas Firebase Performance uploads stopped traces.
     */
    val traces: MutableList<Trace> = Collections.synchronizedList(mutableListOf())

    /** The collection switch: while off, new traces are still handed out but not kept. */
    var isPerformanceCollectionEnabled = true

    fun newTrace(name: String): Trace = Trace(name).also { if (isPerformanceCollectionEnabled) traces += it }

    companion object {
        private val instance = FirebasePerformance()
        @JvmStatic fun getInstance(): FirebasePerformance = instance
    }
}
