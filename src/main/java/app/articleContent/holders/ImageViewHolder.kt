/*
 * Shows an image item with an optional caption and opens it full screen on click. Bind only stores
 * the content. Image loading, caption and click handling run in bindImage, which
 * onViewAttachedToWindow calls, so they are applied again on each attach.
 */
package app.articleContent.holders

import android.graphics.drawable.PictureDrawable
import android.view.View
import android.view.View.OnAttachStateChangeListener
import app.helpers.loadImage
import app.helpers.nullIfBlank
import app.ui.binding.ImageBinding
import article.content.ArticleContent
import article.content.ImageContent
import dk.jp.android.features.imageView.ImageViewFragment

class ImageViewHolder(view: View): ArticleContentHolder(view), OnAttachStateChangeListener {
    /**
     * This is null when the bound content is not an ImageContent. bindImage then does nothing and
     * leaves the views as they were.
     */
    private var content: ImageContent? = null

    override fun bind(content: ArticleContent) {
        this.content = content as? ImageContent
    }

    fun bindImage() {
        content?.let {
            val binding = ImageBinding.bind(itemView)

            binding.img.loadImage(it.imageItem.imageUrl)
            // A null or blank caption hides the caption view.
            it.imageItem.caption?.nullIfBlank()?.let{ caption ->
                binding.caption.text = caption
                binding.caption.visibility = View.VISIBLE
            } ?: run {
                binding.caption.visibility = View.GONE
            }
            itemView.setOnClickListener { _ ->
                val drawable = binding.img.drawable
                // A click does nothing while the image view holds a PictureDrawable.
                if (drawable !is PictureDrawable) {
                    // If there is no activity, nothing is shown. Otherwise the full-screen
                    // fragment is added under a fixed tag and committed asynchronously.
                    activity?.supportFragmentManager
                            ?.beginTransaction()
                            ?.add(ImageViewFragment.newInstance(it.imageItem), "FULLSCREEN_DIALOG_FRAGMENT_TAG")
                            ?.commit()
                }
            }
        }
    }

    /**
     * Detaching leaves the image, caption and click listener in place.
     */
    override fun onViewDetachedFromWindow(view: View) {}
    /**
     * The image and caption are bound each time the view is attached, not in bind.
     */
    override fun onViewAttachedToWindow(view: View) {
        bindImage()
    }
}
