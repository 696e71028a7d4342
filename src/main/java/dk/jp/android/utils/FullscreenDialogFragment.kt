/*
 * Shows a WebChromeClient custom view in a fullscreen dialog. The caller passes the container view
 * and the callback through newInstance, and onViewCreated moves the container into the inflated
 * layout. Back press or hideFullscreen removes the fragment. The callback's onCustomViewHidden is
 * called once, either by hideFullscreen or, if that did not run, by onDetach.
 */
package dk.jp.android.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.DialogFragment
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jyllandsposten.finans.R
import app.helpers.withAdjustedConfiguration

open class FullscreenDialogFragment : AppCompatDialogFragment() {
    val articleActivity: ArticleListActivity? get() = activity as? ArticleListActivity

    /**
     * These are held in plain fields rather than in arguments, so a fragment recreated by the
     * system starts with both null and shows an empty layout.
     */
    var customViewContainer: FrameLayout? = null
    var customViewCallback: WebChromeClient.CustomViewCallback? = null

    companion object {
        fun newInstance(customViewContainer: FrameLayout, customViewCallback: WebChromeClient.CustomViewCallback?): FullscreenDialogFragment {
            return FullscreenDialogFragment().also {
                it.customViewContainer = customViewContainer
                it.customViewCallback = customViewCallback
            }
        }
    }

    override fun onAttach(context: Context) {
        // The context is wrapped by withAdjustedConfiguration before the fragment receives it, so
        // the resources used here follow that configuration.
        super.onAttach(context.withAdjustedConfiguration())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle must run before super.onCreate so that the style applies to the dialog created
        // afterwards.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back press goes to hideFullscreen, which removes the fragment through the activity's
        // fragment manager instead of only dismissing the dialog.
        return object : AppCompatDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            override fun onBackPressed() {
                hideFullscreen()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_fullscreen_dialog, container, false)
    }

    override fun onDetach() {
        // Tells the web client that the custom view is gone when the fragment leaves without
        // hideFullscreen having done so.
        customViewCallback?.onCustomViewHidden()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        customViewContainer?.also { customViewContainer ->
            (view as? ConstraintLayout)?.also { layout ->
                layout.removeAllViews()
                ConstraintSet().apply {
                    clone(layout)
                    // Pin the container to all four sides of the fragment's id
                    connect(customViewContainer.id, ConstraintSet.START, this@FullscreenDialogFragment.id, ConstraintSet.START)
                    connect(customViewContainer.id, ConstraintSet.END, this@FullscreenDialogFragment.id, ConstraintSet.END)
                    connect(customViewContainer.id, ConstraintSet.TOP, this@FullscreenDialogFragment.id, ConstraintSet.TOP)
                    connect(customViewContainer.id, ConstraintSet.BOTTOM, this@FullscreenDialogFragment.id, ConstraintSet.BOTTOM)
                    applyTo(layout)
                }
                layout.addView(customViewContainer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            }
        }
    }

    fun hideFullscreen() {
        // Nothing happens when the host is not an ArticleListActivity: the fragment stays shown
        // and the callback is kept.
        articleActivity?.let {
            it.supportFragmentManager
                .beginTransaction()
                .remove(this)
                .commit()
            customViewCallback?.onCustomViewHidden()
            // Already told: onDetach, which follows the removal, must not tell the web client again.
            customViewCallback = null
        }
    }
}
