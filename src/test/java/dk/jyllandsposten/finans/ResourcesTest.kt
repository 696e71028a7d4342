package dk.jyllandsposten.finans

import android.util.TypedValue
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun appThemeFromTheResourceApkStylesAnAppCompatActivity() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val value = TypedValue()
        activity.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true)
        assertEquals(activity.getColor(R.color.colorPrimary), value.data)
        assertEquals("Finans", activity.getString(R.string.app_name))
    }
}
