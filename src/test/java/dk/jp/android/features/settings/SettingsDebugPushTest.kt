package dk.jp.android.features.settings

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.recyclerview.widget.RecyclerView
import app.debug.DebugSettings
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.articleView.ArticleViewFragment
import dk.jp.android.features.debug.AccessState
import dk.jp.android.features.debug.DebugFragment
import dk.jyllandsposten.finans.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppStart
import testsupport.LocalServer

/** Settings, push notifications and the debug screen, reached from the launched activity. */
@RunWith(RobolectricTestRunner::class)
class SettingsDebugPushTest {
    private val server = LocalServer.bff()

    @After
    fun tearDown() {
        server.close()
        DebugSettings.featureMode = AccessState.REAL_STATE
    }

    private fun start() = AppStart.launch().also { c -> assertTrue(AppStart.idleUntil { "Renten stiger igen" in AppStart.listTexts(c.get()) }) }

    private fun opens(activity: ArticleListActivity, id: String) =
        AppStart.idleUntil { (activity.findMainFragment() as? ArticleViewFragment)?.currentArticleId() == id }

    /** Opens settings with the drawer header's second button. */
    private fun settings(activity: ArticleListActivity): SettingsFragment {
        activity.findViewById<View>(R.id.second_button)!!.performClick()
        assertTrue(AppStart.idleUntil { (activity.findMainFragment() as? SettingsFragment)?.view?.let { AppStart.texts(it).isNotEmpty() } == true })
        return activity.findMainFragment() as SettingsFragment
    }

    private fun titleSize(activity: ArticleListActivity) =
        (AppStart.find(activity.findViewById<View>(R.id.articleListRecyclerView)!!, "Renten stiger igen") as TextView).textSize

    @Test
    fun aLargerFontSizeRestartsTheListWithTheLargerScale() {
        val activity = start().get()
        val before = titleSize(activity)
        settings(activity).findPreference<ListPreference>(activity.getString(R.string.sharedpreferences_list_font_size))!!.value = "1.3"
        assertTrue(AppStart.idleUntil { activity.isFinishing })
        val next = Robolectric.buildActivity(ArticleListActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertTrue(AppStart.idleUntil { "Renten stiger igen" in AppStart.listTexts(next) })
        assertEquals(before * 1.3f, titleSize(next), 0.5f)
    }

    @Test
    fun notificationsOffUnsubscribesTheTopicAndOnSubscribesIt() {
        val activity = start().get()
        val subscribed = { "business" in FirebaseMessaging.getInstance().subscribedTopics }
        assertTrue(AppStart.idleUntil { subscribed() })
        val list = settings(activity).listView
        val tap = { (AppStart.find(list, "Pushnotifikationer")!!.parent.parent as View).performClick() }
        tap()
        assertTrue(AppStart.idleUntil { !subscribed() })
        tap()
        assertTrue(AppStart.idleUntil { subscribed() })
    }

    @Test
    fun aDataMessagesNotificationOpensItsArticleWhenTapped() {
        val controller = start()
        val app = controller.get().application
        val event = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.packageName)
        val name = app.packageManager.resolveService(event, 0)!!.serviceInfo.name // the manifest's entry
        event.putExtra("articleId", "10002").putExtra("message", "Kronen falder").putExtra("google.ttl", "60")
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildService(Class.forName(name) as Class<Service>, event).create().startCommand(0, 1)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(listOf("Kronen falder", "NOTIFICATION_CHANNEL_COMMON", 60_000L),
            listOf(shadowOf(notification).contentText, notification.channelId, notification.timeoutAfter))
        controller.newIntent(shadowOf(notification.contentIntent).savedIntent)
        assertTrue(opens(controller.get(), "10002"))
    }

    /** Opens the debug screen with the drawer's DEBUG item. */
    private fun debug(activity: ArticleListActivity): View {
        val menu = activity.findViewById<NavigationView>(R.id.navigation_view)!!
        assertTrue(AppStart.idleUntil { AppStart.find(menu, "DEBUG") != null })
        (AppStart.find(menu, "DEBUG")!!.parent as View).performClick()
        assertTrue(AppStart.idleUntil { (activity.findMainFragment() as? DebugFragment)?.view != null })
        return activity.findMainFragment()!!.requireView()
    }

    @Test
    fun theDebugScreenOpensATypedArticleId() {
        val activity = start().get()
        val debug = debug(activity)
        debug.findViewById<TextView>(R.id.et_article_id)!!.text = "10003"
        debug.findViewById<View>(R.id.btn_test_article)!!.performClick()
        assertTrue(opens(activity, "10003"))
    }

    @Test
    fun aMockedLoginStateShowsInTheDrawer() {
        val activity = start().get()
        val menu = activity.findViewById<NavigationView>(R.id.navigation_view)!!
        val debug = debug(activity)
        debug.findViewById<Spinner>(R.id.sp_mocked_login_state)!!.setSelection(AccessState.LOGGED_IN.ordinal)
        assertTrue(AppStart.idleUntil { AppStart.texts(debug); AppStart.find(menu, activity.getString(R.string.logout)) != null })
    }
}
