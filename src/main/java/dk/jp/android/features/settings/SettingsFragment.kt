/*
 * Hosts the app's settings screen, built from an XML preference resource. When the host is an
 * ArticleListActivity, onViewCreated restyles and refreshes that activity in its lifecycle
 * coroutine scope. It then builds a feedback email chooser intent, or null when nothing can handle
 * it, and hands it to bindPreferences. bindPreferences attaches click handlers, looked up by key,
 * that call the companion's helpers; every helper returns true so the click counts as handled.
 */
package dk.jp.android.features.settings

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.config.AuthConstants
import app.helpers.startActivitySafely
import app.helpers.withAdjustedConfiguration
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import dk.jp.android.app.JpApplication
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jyllandsposten.finans.R
import kotlinx.coroutines.launch

class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Looked up by key on each access; it is null when the preference resource has no
     * "show_consent" item.
     */
    val consentPreference get() = preferenceScreen.findPreference<Preference>("show_consent")

    fun bindPreferences(activity: ArticleListActivity, feedbackIntent: Intent?) {
        // When usercentricsEnabled is false, takeIf yields null and no listener is assigned, so
        // the consent item stays inert.
        consentPreference?.takeIf { AuthConstants.usercentricsEnabled }?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                onShowConsentClicked(it, feedbackIntent, activity)
            }

        preferenceScreen.findPreference<Preference>("notification_settings")
            ?.setOnPreferenceClickListener {
                openNotificationSettings(it, activity)
            }

        preferenceScreen.findPreference<Preference>("feedback_email")
            ?.setOnPreferenceClickListener {
                openFeedbackEmail(it, feedbackIntent, activity)
            }

        preferenceScreen.findPreference<Preference>("review_app")
            ?.setOnPreferenceClickListener {
                openReviewIntent(it, this)
            }

        preferenceScreen.findPreference<Preference>("open_source_licenses")
            ?.setOnPreferenceClickListener { openLicenses(it, this, activity) }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The keys used by bindPreferences and consentPreference must exist in this resource, or
        // their lookups return null and the items get no handler.
        addPreferencesFromResource(R.xml.preferences)
    }

    /**
     * Attaches with the adjusted context, so resources resolved by this fragment use the adjusted
     * configuration.
     */
    override fun onAttach(context: Context) =
        super.onAttach(context.withAdjustedConfiguration())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(
            inflater,
            container,
            savedInstanceState
        )

        // The consent item is shown only when usercentricsEnabled is true, matching the flag that
        // decides whether it gets a click listener.
        rootView?.let {
            consentPreference?.isVisible = AuthConstants.usercentricsEnabled
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? ArticleListActivity)?.let { activity ->
            activity.lifecycleScope.launch {
                // Runs in the activity's lifecycleScope, so this work is cancelled if the activity
                // is destroyed first.
                activity.applyActivityStyle(
                    ContextCompat.getColor(activity, R.color.colorPrimary)
                )

                activity.refreshData()
            }

            val recipient: String =
                activity.resources.getString(R.string.feedback_email_address)
            val subject: String =
                activity.resources.getString(R.string.feedback_email_subject)
            val application: Application = activity.application
            // Throws ClassCastException if the application object is not a JpApplication.
            val deviceInfo: String = (application as JpApplication).getDeviceInformation().toString()

            // A bare "mailto:" URI limits handlers to email apps, while the recipient, subject and
            // device details travel as extras.
            val feedbackIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
                putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
                putExtra(Intent.EXTRA_SUBJECT, subject)
                putExtra(Intent.EXTRA_TEXT, deviceInfo)
            }.let {
                val chooser = Intent.createChooser(it, null)

                // A null result tells the feedback handler to do nothing on click.
                if (chooser.resolveActivity(activity.packageManager) == null) {
                    null
                } else {
                    chooser
                }
            }

            bindPreferences(activity, feedbackIntent)
        }

        // Removes the list divider only when the layout contains a ListView with the platform list
        // id.
        view.findViewById<ListView>(android.R.id.list)?.divider = null
    }

    @Suppress("UNUSED_PARAMETER")
    companion object {

        private fun onShowConsentClicked(
            @Suppress("UNUSED_PARAMETER") preference: Preference,
            feedbackIntent: Intent?,
            activity: ArticleListActivity
        ): Boolean {
            feedbackIntent?.let {
                activity.showConsentDialog()
            }
            // Returning true consumes the click whether or not the dialog was shown.
            return true
        }

        private fun openNotificationSettings(
            preference: Preference,
            activity: ArticleListActivity
        ): Boolean {
            val appPackageKey = "app_package"
            val appUidKey = "app_uid"
            val intent = Intent().apply {
                // On API 26 and later the platform constants are used; older releases get the same
                // action as a literal string plus package and uid extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                } else {
                    action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    putExtra(appPackageKey, activity.packageName)
                    putExtra(appUidKey, activity.applicationInfo.uid)
                }
            }
            // The settings screen may not exist on every device, so the launch goes through
            // startActivitySafely.
            activity.startActivitySafely(intent)
            return true
        }

        private fun openFeedbackEmail(
            preference: Preference,
            feedbackIntent: Intent?,
            activity: ArticleListActivity
        ): Boolean {
            // A null intent means no email app was found when the screen was built, so the click
            // does nothing.
            feedbackIntent?.let { activity.startActivitySafely(it) }
            return true
        }

        private fun openReviewIntent(
            preference: Preference,
            fragment: SettingsFragment
        ): Boolean {
            // The intent is taken from the preference definition and is launched only while the
            // fragment still has a view.
            fragment.view?.run { fragment.startActivitySafely(preference.intent!!) }
            return true
        }

        private fun openLicenses(
            preference: Preference,
            fragment: SettingsFragment,
            activity: ArticleListActivity
        ): Boolean {
            activity.startActivitySafely(
                Intent(
                    fragment.context,
                    OssLicensesMenuActivity::class.java
                ).also {
                    // The title is set through a static call before the activity starts, so the
                    // licenses screen picks it up when it opens.
                    OssLicensesMenuActivity.setActivityTitle(
                        activity.getString(R.string.oss_license_title)
                    )
                }
            )

            return true
        }
    }
}
