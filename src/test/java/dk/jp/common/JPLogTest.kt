package dk.jp.common

import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class JPLogTest {
    /** The test build is a debug build, so LogConfig turns Logcat on and Crashlytics gets nothing. */
    @Test
    fun exceptionGoesToLogcatInDebugBuild() {
        val crashlytics = FirebaseCrashlytics.getInstance()
        val before = crashlytics.recordedExceptions.size

        JPLog.logException(crashlytics, "JPLogTest", IllegalStateException("boom"), "while loading: ")

        val logged = ShadowLog.getLogsForTag("JPLogTest").single()
        assertTrue(logged.msg, logged.msg.startsWith("while loading: boom\n"))
        assertEquals(before, crashlytics.recordedExceptions.size)
    }
}
