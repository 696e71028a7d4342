/*
 * Tests that LegacyAccessRepository's static legacy-access flag follows the
 * allowLegacyJpLocalAccess value in a fetched remote config. Each fetch writes the JSON to a temp
 * file and passes its path to FirebaseRemoteConfig through a system property. It then idles the
 * main looper until the flag reads the expected value. An unreadable value must turn the flag off.
 */
package app.remoteconfig

import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LegacyAccessRepositoryTest {
    private val remoteConfig = FirebaseRemoteConfig.getInstance().apply {
        // A minimum fetch interval of 0 keeps the second fetch from being throttled after the
        // first.
        setConfigSettingsAsync(remoteConfigSettings { minimumFetchIntervalInSeconds = 0 })
    }

    /** Fetches with [json] as the config, then runs the main thread until the flag reads [expected]. */
    private fun fetchWith(json: String, expected: Boolean): Boolean {
        val file = File.createTempFile("remote-config", ".json").apply { writeText(json); deleteOnExit() }
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, file.path)
        LegacyAccessRepository(remoteConfig).fetchLegacyAccessFlag()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (LegacyAccessRepository.isLegacyAccessAllowed() == expected) return expected
            Thread.sleep(20)
        }
        // Polling runs up to 100 rounds 20 ms apart, about 2 s. On timeout it returns the opposite
        // of expected, so the caller's assertion fails.
        return !expected
    }

    @Test
    fun theFlagFollowsTheConfigAndAnUnreadableValueWithdrawsAccess() {
        assertTrue(fetchWith("""{"allowLegacyJpLocalAccess": true}""", expected = true))
        assertFalse(fetchWith("""{"allowLegacyJpLocalAccess": "maybe"}""", expected = false))
    }
}
