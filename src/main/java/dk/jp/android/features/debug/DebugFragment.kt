/*
 * Builds a debug screen whose controls read and change the process-wide DebugSettings object and
 * trigger test actions. onCreateView inflates the binding, wires each button, switch and text
 * field, and fills two spinners from AccessState and TrackingService lists, preselecting whatever
 * mode DebugSettings currently holds. Both spinners share this fragment as their listener, so
 * onItemSelected tells them apart by comparing the parent view and writes the picked value back to
 * DebugSettings. The binding field is set in onCreateView and cleared in onDestroyView, and the
 * listener returns early when it is null.
 */
package dk.jp.android.features.debug

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.auth2.AuthCallbacks
import app.ui.binding.ContentDebugBinding
import dagger.hilt.android.AndroidEntryPoint
import app.debug.DebugSettings
import dk.jp.android.app.JpApplication
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.features.consentManagement.ConsentManagementInterface
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import app.helpers.PlaybackTracker
import app.helpers.name
import app.helpers.openArticle
import app.helpers.showMessage
import app.helpers.startActivitySafely
import kotlinx.coroutines.launch
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class DebugFragment : Hilt_DebugFragment(), AdapterView.OnItemSelectedListener {

    /**
     * Holds a value only between onCreateView and onDestroyView, so callbacks that arrive after
     * the view is gone see null.
     */
    private var binding: ContentDebugBinding? = null

    @Inject
    lateinit var jpTracking: PlaybackTracker

    @Inject
    lateinit var authManager: AuthCallbacks

    @Inject
    lateinit var consentManagement: ConsentManagementInterface

    /**
     * Returns the title stored by newInstance, which is an empty string when null was passed, or
     * null when the fragment was created without arguments.
     */
    fun getTitle(): String? = arguments?.getString("title_key")

    /**
     * The isInitialized guard means a call made before injection has filled consentManagement
     * leaves the text unchanged instead of throwing.
     */
    fun updateConsentText(currentBinding: ContentDebugBinding) {
        if (::consentManagement.isInitialized) {
            val consentString = consentManagement.getGDPRConsentString()
            JPLog.logDebug(this.name, consentString)
            currentBinding.tvConsentInformation.text = consentString
        }
    }

    /**
     * Unlike updateConsentText, this has no isInitialized guard, so authManager must already be
     * injected when it runs.
     */
    fun updateMockSwitches(currentBinding: ContentDebugBinding) {
        currentBinding.grantAccess.isChecked = authManager.isNetworkAvailable()
        currentBinding.grantAccessLight.isChecked = authManager.hasGrantAccess()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val currentBinding = ContentDebugBinding.inflate(inflater, container, false)
        binding = currentBinding

        val title = getTitle()
        // An empty title still passes this check, so the toolbar gets blank text when newInstance
        // was given null.
        if (title != null) {
            articleListActivity?.let { activity ->
                lifecycleScope.launch {
                    activity.setStatusBarColor(
                        ContextCompat.getColor(activity, R.color.colorPrimary)
                    )
                    activity.setToolbarTitle(title)
                }
            }
        }

        currentBinding.appLanguage.text = Locale.getDefault().language.toString()
        currentBinding.tvBuildInfo.text = "com.example.newsapp\n4.2.0(13091)"

        // The switch state is set before the listener is attached, so this initial assignment does
        // not write DebugSettings.enabled back.
        currentBinding.colorDebugSwitch.isChecked = DebugSettings.enabled
        currentBinding.colorDebugSwitch.setOnCheckedChangeListener { _, isChecked ->
            DebugSettings.enabled = isChecked
        }

        currentBinding.clearAppDataButton.setOnClickListener {
            Runtime.getRuntime().exec("pm clear com.example.newsapp")
        }

        currentBinding.userInfoButton.setOnClickListener {
            if (::authManager.isInitialized) {
                JPLog.logInfo("Debug", "UserInfo: " + authManager.getAccessToken())
            }
        }

        // For other actions this returns false so the default IME handling runs, while for search
        // or done the result of openTypedArticle decides whether the action counts as consumed.
        currentBinding.articleIdEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                openTypedArticle(currentBinding)
            } else {
                false
            }
        }

        currentBinding.testArticleButton.setOnClickListener {
            openTypedArticle(currentBinding)
        }

        currentBinding.appInfoButton.setOnClickListener {
            val uri = Uri.parse("package:com.example.newsapp")
            startActivitySafely(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri))
        }

        currentBinding.devSettingsButton.setOnClickListener {
            startActivitySafely(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
        }

        currentBinding.snowplowButton.setOnClickListener {
            if (::jpTracking.isInitialized) {
                JPLog.logInfo(this.name, "Posting snowplow test message ")
                // name may return null, so a fixed event name is sent instead.
                jpTracking.trackEvent(this.name ?: "DebugFragment")
            }
        }

        currentBinding.consentBoxButton.setOnClickListener {
            articleListActivity?.showConsentDialog()
        }

        currentBinding.consentInformationButton.setOnClickListener {
            updateConsentText(currentBinding)
        }

        updateConsentText(currentBinding)

        val context = JpApplication.getInstance().applicationContext

        // Spinner positions map one to one onto this list, so indexOf(DebugSettings.featureMode)
        // gives the starting position; for example, LOGGED_IN selects position 4.
        val accessStates = listOf(
            AccessState.REAL_STATE,
            AccessState.SUBSCRIBER_ACCESS,
            AccessState.SUBSCRIBER_ACCESS_LIGHT,
            AccessState.SUBSCRIBER_DEVICE_LIMIT_REACHED,
            AccessState.LOGGED_IN,
            AccessState.LOGGED_OUT
        )
        currentBinding.mockedLoginStateSpinner.adapter =
            ArrayAdapter(context, android.R.layout.simple_spinner_item, accessStates).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
        currentBinding.mockedLoginStateSpinner.onItemSelectedListener = this
        currentBinding.mockedLoginStateSpinner.setSelection(
            accessStates.indexOf(DebugSettings.featureMode),
            false
        )

        // The same position mapping applies here: indexOf(DebugSettings.consentMode) for GEMIUS
        // gives position 2.
        val trackingServices = listOf(
            TrackingService.REAL_STATE,
            TrackingService.EXTERNAL_WEB_CONTENT,
            TrackingService.GEMIUS,
            TrackingService.FIREBASE_ANALYTICS,
            TrackingService.FIREBASE_PERFORMANCE,
            TrackingService.SNOWPLOW
        )
        currentBinding.mockedConsentStateSpinner.adapter =
            ArrayAdapter(context, android.R.layout.simple_spinner_item, trackingServices).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
        currentBinding.mockedConsentStateSpinner.onItemSelectedListener = this
        currentBinding.mockedConsentStateSpinner.setSelection(
            trackingServices.indexOf(DebugSettings.consentMode),
            false
        )

        updateMockSwitches(currentBinding)

        return currentBinding.root
    }

    /**
     * Clearing binding before calling super drops the reference to views that are about to be
     * destroyed, and makes onItemSelected ignore late selection events.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    // Opens the article whose numeric id was typed in and hides the keyboard
    private fun openTypedArticle(currentBinding: ContentDebugBinding): Boolean {
        // toIntOrNull yields null for empty text, non-digits or values outside Int range, so input
        // "abc" opens nothing and returns false, while "12345" opens article "12345" and returns
        // true.
        currentBinding.articleIdEditText.text.toString().toIntOrNull()?.let { articleId ->
            currentBinding.root.context.openArticle(articleId.toString())
            articleListActivity?.hideKeyboard(currentBinding.articleIdEditText)
            return true
        }
        return false
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Selection events that arrive after onDestroyView find binding null and are dropped.
        val currentBinding = binding ?: return

        // The when compares parent against each spinner view, and a parent that matches neither
        // does nothing.
        when (parent) {
            currentBinding.mockedLoginStateSpinner -> {
                val debugSettings = DebugSettings
                // The safe cast falls back to REAL_STATE if the adapter item is not an
                // AccessState.
                val selectedState = currentBinding.mockedLoginStateSpinner.adapter
                    .getItem(position) as? AccessState ?: AccessState.REAL_STATE
                debugSettings.featureMode = selectedState
                // The auth view models (drawer header and login item) rebuild their state on this broadcast.
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("dk.jp.authmanager.success"))
                // The message reads featureMode back from DebugSettings, so it shows the value
                // that was actually stored.
                context?.showMessage("Mocked login state is now: ${debugSettings.featureMode.name}")
                // The switches are refreshed after the mode change so that they show authManager's
                // current answers.
                updateMockSwitches(currentBinding)
            }
            currentBinding.mockedConsentStateSpinner -> {
                // As with the login spinner, an item that is not a TrackingService falls back to
                // REAL_STATE.
                val selectedService = currentBinding.mockedConsentStateSpinner.adapter
                    .getItem(position) as? TrackingService ?: TrackingService.REAL_STATE
                DebugSettings.consentMode = selectedService
                context?.showMessage("Mocked consent state is now: ${DebugSettings.consentMode.name}")
                // The consent string is re-read so the text view shows its value after the consent
                // mode change.
                updateConsentText(currentBinding)
            }
        }
    }

    /**
     * Both modes are reset no matter which spinner reported no selection, because parent is not
     * checked here.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
        DebugSettings.apply {
            featureMode = AccessState.REAL_STATE
            consentMode = TrackingService.REAL_STATE
        }
    }

    companion object {
        /**
         * A null title is stored as an empty string, so getTitle returns "" rather than null for
         * fragments built here.
         */
        fun newInstance(title: String?) = DebugFragment().apply {
            arguments = Bundle().apply {
                putString("title_key", title ?: "")
            }
        }
    }
}
