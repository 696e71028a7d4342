/*
 * Shows an error message and a retry button, both taken from the fragment arguments that
 * newInstance writes. It must be nested in a parent fragment that implements
 * OnFragmentInteractionListener. A button press is forwarded to that parent's onRetry through a
 * weak reference, which onDetach clears.
 */
package dk.jp.android.features.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.FragmentErrorBinding
import java.lang.ref.WeakReference

class ErrorFragment : BaseFragment() {

    /**
     * A weak reference, so this child fragment does not keep its parent alive.
     */
    private var listenerRef: WeakReference<OnFragmentInteractionListener>? = null
    private var errorText: String? = null
    private var retryText: String? = null

    fun retry() {
        listenerRef?.get()?.onRetry()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when no arguments were set, which happens when the fragment is not created through
        // newInstance.
        errorText = arguments?.getString("errorText")
        retryText = arguments?.getString("retryText")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentErrorBinding.inflate(inflater, container, false)

        // This check runs before any view is returned, so the fragment fails at once when its
        // parent cannot take retry callbacks.
        if (parentFragment !is OnFragmentInteractionListener) {
            throw RuntimeException(
                "$context must implement OnFragmentInteractionListener"
            )
        }

        listenerRef = WeakReference(parentFragment as OnFragmentInteractionListener)

        binding.run {
            errorText.text = this@ErrorFragment.errorText
            retryButton.text = this@ErrorFragment.retryText
            retryButton.setOnClickListener { this@ErrorFragment.retry() }
        }

        return binding.root
    }

    override fun onDetach() {
        // Cleared before the parent detaches, so a late retry() calls nothing.
        listenerRef = null
        super.onDetach()
    }

    interface OnFragmentInteractionListener {
        fun onRetry()
    }

    companion object {

        /**
         * errorText is the error message and retryText is the retry button label.
         */
        fun newInstance(errorText: String, retryText: String) =
            ErrorFragment().apply {
                // The strings are stored under the same keys that onCreate reads back.
                arguments = Bundle().apply {
                    putString("errorText", errorText)
                    putString("retryText", retryText)
                }
            }
    }
}
