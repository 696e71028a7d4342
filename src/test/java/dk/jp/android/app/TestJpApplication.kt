/*
 * Gives each Robolectric test a JpApplication whose process-wide singletons start empty. onCreate
 * uses reflection to clear the consent facade, the Room database instance and Material's snackbar
 * manager, and only then runs the real start. Tests that act out a new process also call the
 * companion's reset directly. The reset first waits up to 30 seconds for any consent init already
 * under way, then nulls the facade's service and the value of its init state.
 */
package dk.jp.android.app

import app.consent3.DeferredValue
import app.consent3.UsercentricsFacade
import dk.jp.android.features.roomStorage.JPRoomDatabase
import java.util.concurrent.atomic.AtomicReference

/**
 * Robolectric creates the manifest's application (as Test + its name) for every test, in one JVM, while
 * the Usercentrics facade JpApplication starts is a process-wide object a real process starts once:
 * the facade's service and init state are cleared first so each test's JpApplication starts it afresh.
 * Likewise the process-wide Room database, whose file each test's fresh data folder no longer holds, and
 * Material's snackbar queue, whose current snackbar may belong to an earlier test's activity and hold back new ones.
 */
class TestJpApplication : JpApplication() {
    override fun onCreate() {
        resetConsentFacade()
        // Nulling the static instance makes the next caller build a new database over this test's
        // files; it happens before super.onCreate so the start never sees the earlier test's
        // instance.
        JPRoomDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }

    companion object {
        /** Clears the facade once an init that an earlier start began has ended: a later end would answer into this start's init state. */
        @Suppress("UNCHECKED_CAST")
        fun resetConsentFacade() {
            // The facade keeps its service in a private AtomicReference, which is read here by
            // reflection and cast unchecked.
            val service = UsercentricsFacade::class.java.getDeclaredField("service").apply { isAccessible = true }.get(UsercentricsFacade) as AtomicReference<Any?>
            val end = System.currentTimeMillis() + 30_000
            // Polls every 20 ms while a service exists and its init state has no value yet, for at
            // most 30 s. With no service, or an init that has already settled, the loop ends at
            // once; after the deadline the reset goes ahead anyway.
            while (service.get() != null && UsercentricsFacade.getInitState().value == null && System.currentTimeMillis() < end) Thread.sleep(20)
            service.set(null)
            (DeferredValue::class.java.getDeclaredField("valueRef").apply { isAccessible = true }
                .get(UsercentricsFacade.getInitState()) as AtomicReference<Any?>).set(null)
        }
    }
}
