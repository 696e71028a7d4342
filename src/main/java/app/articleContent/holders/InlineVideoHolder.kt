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
        val b = VideoThumbBinding.bind(itemView)
        // The cast throws if the content is not InlineVideoContent.
        val linkContent = content as InlineVideoContent
        linkContent.imgSrc?.nullIfBlank()?.let{
            b.imgThumb.loadImage(it)
        } ?: kotlin.run {
            // A null or blank thumbnail URL shows the empty preview drawable instead.
            ContextCompat.getDrawable(itemView.context, R.drawable.video_preview_empty)?.let{ b.imgThumb.setImageDrawable(it)}
        }
        itemView.setOnClickListener { activity?.openVideo(linkContent.src) }

        with(b.tvVideoCaption) {
            val description = linkContent.caption
            // The caption is hidden when the description is null or blank.
            visibility = if (description.isNullOrBlank()) View.GONE else View.VISIBLE
            text = description
            setTextIsSelectable(FlagHolder.flag.get())
        }
    }

    companion object
}
