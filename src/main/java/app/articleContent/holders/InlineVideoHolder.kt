/*
 * Shows a video as a thumbnail with a caption and opens the video through the activity's openVideo
 * when the row is clicked. The caption's visibility and selectability are set again on every bind.
 */
package app.articleContent.holders

import android.view.View
import androidx.core.content.ContextCompat
import app.helpers.loadImage
import app.helpers.nullIfBlank
import app.ui.binding.VideoThumbBinding
import article.content.ArticleContent
import article.content.InlineVideoContent
import articlecontent.FlagHolder
import dk.jyllandsposten.finans.R

class InlineVideoHolder(view: View): ArticleContentHolder(view) {
    override fun bind(content: ArticleContent) {
        val binding = VideoThumbBinding.bind(itemView)
        // The cast throws if the content is not InlineVideoContent.
        val videoContent = content as InlineVideoContent
        videoContent.imgSrc?.nullIfBlank()?.let{
            binding.imgThumb.loadImage(it)
        } ?: kotlin.run {
            // A null or blank thumbnail URL shows the empty preview drawable instead.
            ContextCompat.getDrawable(itemView.context, R.drawable.video_preview_empty)?.let{ binding.imgThumb.setImageDrawable(it)}
        }
        // The listener captures this bind's content and does nothing when there is no activity.
        itemView.setOnClickListener { activity?.openVideo(videoContent.src) }

        with(binding.tvVideoCaption) {
            val description = videoContent.caption
            // A null or blank caption hides the view; its text is still assigned, so stale text is
            // replaced.
            visibility = if (description.isNullOrBlank()) View.GONE else View.VISIBLE
            text = description
            // Selectability follows FlagHolder.flag as read during this bind.
            setTextIsSelectable(FlagHolder.flag.get())
        }
    }

    companion object
}
