/*
 * Shows one image full screen in a dialog, with its caption in a snackbar. newInstance stores the
 * ImageItem in the arguments, and onCreate restores it into imageItem. onCreateView and onStart
 * depend on that value: onCreateView loads the URL into a zoomable viewer, and onStart shows the
 * caption. Tapping the image toggles the caption. captionSnackbar is the state shared by
 * showCaption, makeCaptionSnackbar and onImageClicked. A back press removes the fragment only when
 * the host is an ArticleListActivity.
 */
package dk.jp.android.features.imageView

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.piasy.biv.view.BigImageView
import com.github.piasy.biv.view.ImageViewFactory
import com.google.android.material.snackbar.Snackbar
import dk.jp.android.features.articleList.ArticleListActivity
import dk.jp.android.utils.FullscreenDialogFragment
import dk.jyllandsposten.finans.R
import app.helpers.nullIfBlank
import app.helpers.normalizeUrlString
import app.helpers.toUriOrNull
import com.github.piasy.biv.BigImageViewer
import databinding.FragmentImageViewBinding
import java.lang.ref.WeakReference

class ImageViewFragment : FullscreenDialogFragment() {
    
    /**
     * This is set only when the arguments hold an ImageItem. If they don't, the first read in
     * onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var imageItem: ImageItem
    /**
     * A null value means no caption is tracked. get() can also return null once the snackbar has
     * been collected.
     */
    private var captionSnackbar: WeakReference<Snackbar?>? = null
    private var binding: FragmentImageViewBinding? = null
    
    /**
     * Gives the tiles of still images the whiteNoAlpha color as their background.
     */
    private class ThemedImageViewFactory : ImageViewFactory() {
        override fun createStillImageView(context: Context): SubsamplingScaleImageView {
            val imageView = super.createStillImageView(context)
            imageView.setTileBackgroundColor(ContextCompat.getColor(imageView.context, R.color.whiteNoAlpha))
            return imageView
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments?.getParcelable<ImageItem>(BUNDLE_KEY))?.also { imageItem = it }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : AppCompatDialog(context, theme) {
            @Suppress("DEPRECATION")
            override fun onBackPressed() {
                // If the host is any other activity, a back press does nothing and the dialog
                // stays open.
                val articleListActivity: ArticleListActivity? = (activity as? ArticleListActivity)
                articleListActivity?.supportFragmentManager
                    ?.beginTransaction()
                    ?.remove(this@ImageViewFragment)
                    ?.commit()
            }
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.binding = FragmentImageViewBinding.inflate(inflater, container, false)
            .also {
                val bigImageView = it.bigImageView
                bigImageView.setImageViewFactory(ThemedImageViewFactory())
                bigImageView.setInitScaleType(BigImageView.INIT_SCALE_TYPE_FIT_CENTER)
                // The image is shown only if the URL is non-null and normalizes to a parseable
                // Uri. Otherwise the viewer stays empty.
                imageItem.imageUrl?.normalizeUrlString()?.toUriOrNull()?.also {
                    bigImageView.showImage(it)
                }
                bigImageView.setOnClickListener {
                    onImageClicked(it)
                }
            }
        // binding was assigned just above, so the !! cannot fail here.
        return binding!!.root
    }
    
    override fun onDestroyView() {
        // This cancels every pending request on the shared BigImageViewer loader before the views
        // are released.
        BigImageViewer.imageLoader().cancelAll()
        binding = null
        super.onDestroyView()
    }
    
    override fun onStart() {
        super.onStart()
        // This runs on every start, so a caption the user dismissed appears again after returning
        // to the screen.
        showCaption(imageItem.caption)
    }
    
    private fun onImageClicked(view: View) {
        // also returns the snackbar itself, so the elvis branch runs only when nothing is tracked
        // or the reference was collected. In that case the caption is shown again.
        captionSnackbar?.get()?.also {
            it.dismiss()
            captionSnackbar = null
        } ?: showCaption(imageItem.caption)
    }
    
    private fun showCaption(caption: String?) {
        // The previous snackbar is always dismissed first, so at most one caption stays tracked.
        captionSnackbar?.get()?.dismiss()
        captionSnackbar = null
        caption?.also {
            makeCaptionSnackbar(caption)
        }
        // This is still null when the caption is blank or the view is gone, and then nothing is
        // shown.
        captionSnackbar?.get()?.show()
    }
    
    private fun makeCaptionSnackbar(caption: String?) {
        // For example, "  " trims to blank and makes no snackbar, while " Photo " becomes "Photo".
        caption?.trim()?.nullIfBlank()?.also { trimmedCaption ->
            binding?.root?.also { root ->
                val snackbar = Snackbar.make(root, trimmedCaption, Snackbar.LENGTH_INDEFINITE)
                val snackbarView = snackbar.view
                snackbarView.setBackgroundColor(ContextCompat.getColor(snackbarView.context, R.color.imageCaption_background))
                val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
                // Long captions wrap to at most five lines. The lookup may return null, in which
                // case the default line limit stays.
                textView?.maxLines = 5
                captionSnackbar = WeakReference(snackbar)
            }
        }
    }
    
    companion object {
        /**
         * newInstance and onCreate must use this same key.
         */
        private const val BUNDLE_KEY = "IMAGE_ITEM_BUNDLE_KEY"
        
        fun newInstance(imageItem: ImageItem): ImageViewFragment {
            val args = Bundle()
            args.putParcelable(BUNDLE_KEY, imageItem)
            val fragment = ImageViewFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
