/*
 * Shows a video's thumbnail and caption, taken from its top images, and hands the stream URL to
 * the activity when the thumbnail area is tapped.
 */
package app.articleContent.holders

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import articlecontent.FlagHolder
import article.content.ArticleContent
import article.content.VideoContent
import app.ui.binding.VideoThumbBinding
import dk.jyllandsposten.finans.R
import app.helpers.loadImage
import app.helpers.nullIfEmpty
import app.helpers.resetText

class VideoHolder(view: View) : ArticleContentHolder(view) {

    override fun unbind() {
        VideoThumbBinding.bind(itemView).run {
            tvVideoCaption.resetText()
        }
    }

    override fun bind(content: ArticleContent) {
        val binding = VideoThumbBinding.bind(itemView)
        // Other content types fail here with a ClassCastException.
        val content = content as VideoContent

        // Captured at bind time for the click listener; when it is null, taps do nothing.
        val streamUrl: String? = content.video?.iPhoneUrl

        // Non-null only when a top image was found, because apply returns the caption view.
        var captionTextView = content.topImages?.nullIfEmpty()
            ?.let {
                it.firstOrNull { it.primary } ?: it.firstOrNull()
            }
            ?.let {
                binding.imgThumb.loadImage(it.small?.url)
                val caption = it.imageCaption
                binding.tvVideoCaption.apply {
                    visibility = if (caption.isNullOrBlank()) View.GONE else View.VISIBLE
                    text = caption
                    setTextIsSelectable(FlagHolder.flag.get())
                }
            }


        // Render empty image if no image is found
        if (captionTextView == null) {
            ContextCompat.getDrawable(
                itemView.context,
                R.drawable.video_preview_empty
            )?.let {
                binding.imgThumb.setImageDrawable(it)
            }
        }

        (binding.imgThumb.parent as? ViewGroup)?.apply {
            // The listener sits on the thumbnail's parent, so a tap anywhere in that container
            // opens the video; if the parent is not a ViewGroup, no listener is set.
            setOnClickListener {
                openVideo(streamUrl, this@VideoHolder, it)
            }
        }
    }


    companion object {
        fun openVideo(
            streamUrl: String?,
            holder: VideoHolder,
            view: View?
        ) {
            // The activity is null when the context is not an ArticleListActivity, and the tap is
            // ignored then as well.
            if (streamUrl != null) {
                holder.activity?.openVideo(streamUrl)
            }
        }

    }
}
