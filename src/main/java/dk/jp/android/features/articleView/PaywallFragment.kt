/*
 * Shows the paywall message and an optional action button, choosing one of three cases from two
 * flags passed in through the newInstance arguments. Login requests go to the parent fragment
 * through OnFragmentInteractionListener. The listener is held weakly and dropped on detach, and
 * the parent must implement it or view creation throws.
 */
package dk.jp.android.features.articleView

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import binding.PaywallBinding
import dk.jp.android.features.shared.BaseFragment
import dk.jyllandsposten.finans.R
import app.helpers.openLink
import java.lang.ref.WeakReference

class PaywallFragment : BaseFragment() {
    private var isUserLoggedIn = false
    private var hasDeviceLimitBeenReached = false
    private var listenerRef : WeakReference<OnFragmentInteractionListener>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or missing keys leave both flags false, which shows the not-logged-in
        // variant.
        arguments?.let {
            isUserLoggedIn = it.getBoolean("userLoggedIn", false)
            hasDeviceLimitBeenReached = it.getBoolean("hasDeviceLimitBeenReached", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = PaywallBinding.inflate(inflater, container, false)

        // The device limit takes priority, so when both flags are true this branch wins over the
        // logged-in one.
        if (hasDeviceLimitBeenReached) {
            binding.messageText.text = getString(R.string.paywall_devicelimit_reached)
            with (binding.actionButton) {
                text = getString(R.string.paywall_device_limit_admin)
                visibility = View.VISIBLE
                setOnClickListener { view -> view.openLink("") }
            }
        } else if (isUserLoggedIn) {
            binding.messageText.text = getString(R.string.paywall_no_access)
            // A logged-in user without access gets no button at all.
            binding.actionButton.visibility = View.GONE
        } else {
            binding.messageText.text = getString(R.string.paywall_not_loggedin)
            with (binding.actionButton) {
                text = getString(R.string.paywall_login_button_title)
                visibility = View.VISIBLE
                // The listener is resolved at click time, so a cleared or collected reference
                // makes the click do nothing.
                setOnClickListener { listenerRef?.get()?.onLoginRequested() }
            }
        }

        // The parent is checked each time the view is created. A fragment with no parent fragment,
        // or one whose parent does not implement the interface, throws here.
        if (parentFragment is OnFragmentInteractionListener) {
            listenerRef = WeakReference(parentFragment as OnFragmentInteractionListener)
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }

        return binding.root
    }

    override fun onDetach() {
        listenerRef = null
        super.onDetach()
    }

    interface OnFragmentInteractionListener {
        fun onLoginRequested()
    }

    companion object {
        /**
         * These argument keys must match the ones read in onCreate.
         */
        fun newInstance(userLoggedIn: Boolean, hasDeviceLimitBeenReached: Boolean) =
            PaywallFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("userLoggedIn", userLoggedIn)
                    putBoolean("hasDeviceLimitBeenReached", hasDeviceLimitBeenReached)
                }
        }
    }
}
