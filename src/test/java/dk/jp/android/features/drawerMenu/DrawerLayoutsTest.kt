/*
 * Inflates the drawer menu layout on its own, without an activity, and checks the structure the
 * drawer code depends on: a NavigationView whose first header is a LinearLayoutCompat that the
 * header binding can bind, and a menu that takes both items and submenus. It needs only the app
 * theme and Robolectric's application context.
 */
package dk.jp.android.features.drawerMenu

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import app.ui.binding.DrawerHeaderBinding
import app.ui.binding.DrawerMenuBinding
import dk.jyllandsposten.finans.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DrawerLayoutsTest {
    /**
     * DrawerMenuFragment reaches the header only as a LinearLayoutCompat at header 0 and skips
     * header clicks and updates otherwise; menu items go into the same NavigationView.
     */
    @Test
    fun theDrawerHoldsItsHeaderAndMenu() {
        // Wrapped in the app theme so that theme attributes in the layout resolve while it is
        // inflated.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val binding = DrawerMenuBinding.inflate(LayoutInflater.from(context), null, false)
        // getHeaderView(0) reads the header the layout declares; a layout without one would fail
        // here.
        val header = binding.navigationView.getHeaderView(0)
        assertTrue(header is LinearLayoutCompat)
        // Binding and setting a text shows that the header holds the views DrawerHeaderBinding
        // expects.
        DrawerHeaderBinding.bind(header).nameView.text = "Test User"

        binding.navigationView.menu.add(0, 0, 0, "Log ind")
        binding.navigationView.menu.addSubMenu(1, 1, 0, "Sektioner").add(2, 2, 0, "Forside")
        assertEquals("Log ind", binding.navigationView.menu.getItem(0).title)
        // The count is 2 because the menu holds the item and the submenu. "Forside" sits inside
        // the submenu and is not counted at the top level.
        assertEquals(2, binding.navigationView.menu.size())
    }
}
