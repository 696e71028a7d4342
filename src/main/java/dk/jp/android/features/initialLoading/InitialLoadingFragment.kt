/*
 * Shows a loading screen: a progress spinner, or a message with a retry button. showMessage
 * switches between these two states. A retry click is forwarded to the host activity. The binding
 * exists only between onCreateView and onDestroyView, so showMessage does nothing outside that
 * window.
 */
package dk.jp.android.features.initialLoading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import databinding.FragmentInitialLoadingBinding
import dk.jp.android.features.shared.BaseFragment
import callbacks.ActivityCallbacks

class InitialLoadingFragment : BaseFragment() {
    
    private var binding: FragmentInitialLoadingBinding? = null
    
    fun showMessage(messageRes: Int?) {
        val text = messageRes?.let(this::getString)
        // For example, a null resource id, or one whose text is blank, gives false. The spinner is
        // then shown, and the button and message are hidden.
        val hasMessage = !text.isNullOrBlank()
        binding?.also {
            it.progressBar.visibility = if (hasMessage) View.GONE else View.VISIBLE
            it.retryButton.visibility = if (hasMessage) View.VISIBLE else View.GONE
            it.messageText.text = text
            it.messageText.visibility = if (hasMessage) View.VISIBLE else View.GONE
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.binding = FragmentInitialLoadingBinding.inflate(inflater, container, false)
            .also {
                it.retryButton.setOnClickListener(this::onRetryClicked)
            }
        return binding!!.root
    }

    override fun onDestroyView() {
        // Clearing the binding stops a later showMessage from touching views that have been
        // destroyed.
        binding = null
        super.onDestroyView()
    }
    
    /**
     * Clicks are ignored unless the host activity implements ActivityCallbacks.
     */
    private fun onRetryClicked(view: View) {
        (activity as? ActivityCallbacks)?.onRetry()
    }
}
