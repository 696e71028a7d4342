/*
 * Shows an article's top image and its caption, and opens the image full screen on tap. The views
 * are filled by bindImage from onViewAttachedToWindow, so they are populated only when this holder
 * is registered as an attach listener on a view. unbind clears the caption text.
 */
package app.articleContent.holders

import android.view.View
import articlecontent.FlagHolder
import article.content.ArticleContent
import article.content.TopImages
import app.ui.binding.ImageCaptionBinding
import dk.jp.android.features.imageView.ImageItem
import dk.jp.android.features.imageView.ImageViewFragment
import dk.jyllandsposten.finans.R
import app.helpers.loadImage
import app.helpers.nullIfBlank
import app.helpers.nullIfEmpty
import app.helpers.resetText

/**
 * bind only stores the content; the caption and image are bound in bindImage, which runs when the
 * view attaches to a window.
 */
class ImageHolder(view: View) : ArticleContentHolder(view),
    View.OnAttachStateChangeListener {

    override fun unbind() {
        ImageCaptionBinding.bind(itemView).run {
            tvImageCaption.resetText()
        }
    }

    var imageContent: TopImages? = null

    override fun bind(content: ArticleContent) {
        // A non-TopImages item stores null, and bindImage then returns without touching the views.
        imageContent = content as? TopImages
    }

    @Suppress("NestedLambdaShadowedImplicitParameter")
    fun bindImage() {
        val content = imageContent ?: return

        val binding = ImageCaptionBinding.bind(itemView)
        binding.tvImageCaption.setTextIsSelectable(FlagHolder.flag.get())

        // The primary image wins, else the first; a null or empty list gives no image, which hides
        // both the caption and the item.
        val topImage = content.topImages?.nullIfEmpty()
            ?.let {
                it.firstOrNull { it.primary } ?: it.firstOrNull()
            }
            ?.let {
                ImageItem(it.small?.url, it.big?.url, it.imageCaption)
            }

        // Bind caption
        val caption = topImage?.caption?.nullIfBlank()
        binding.tvImageCaption.run {
            text = caption
            visibility = if (caption == null) View.GONE else View.VISIBLE
        }

        // The resource flag picks either the imageUrl or the id of the ImageItem as the address to
        // load; a blank value counts as none.
        val url = if (itemView.resources.getBoolean(R.bool.useBigImageInArticleView))
            topImage?.imageUrl
        else
            topImage?.id
        val imageUrl = url?.nullIfBlank()

        // With no address the whole item is hidden, and loadImage is still called with null.
        itemView.visibility = if (imageUrl != null) View.VISIBLE else View.GONE

        // Render image
        binding.img.loadImage(imageUrl)

        // Bind click listener
        topImage?.let { image ->
            itemView.setOnClickListener {
                openFullscreen(this, image, it)
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        bindImage()
    }

    override fun onViewDetachedFromWindow(v: View) {
        // Nothing here yet.
    }

    companion object {
        private fun openFullscreen(
            holder: ImageHolder,
            topImage: ImageItem,
            view: View?
        ) {
            // Nothing opens when the context does not resolve to an ArticleListActivity; the
            // fragment is added with no container, under a fixed tag.
            holder.activity?.run {
                supportFragmentManager
                    ?.beginTransaction()
                    ?.add(
                        ImageViewFragment.newInstance(
                            imageItem = topImage
                        ),
                        "FULLSCREEN_DIALOG_FRAGMENT_TAG"
                    )?.commit()
            }
        }
    }
}
