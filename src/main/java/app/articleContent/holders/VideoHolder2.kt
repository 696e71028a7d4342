package app.articleContent.holders

import android.view.View
import androidx.core.content.ContextCompat
import app.helpers.loadImage
import app.helpers.nullIfBlank
import app.ui.binding.VideoThumbBinding
import article.content.ArticleContent
import article.content.LinkContent
import articlecontent.FlagHolder
import dk.jyllandsposten.finans.R

class VideoHolder2(view: View): ArticleContentHolder(view) {
    override fun bind3(content: ArticleContent) {
        val b = VideoThumbBinding.bind(itemView)
        // The cast throws if the content is not LinkContent.
        val linkContent = content as LinkContent
        linkContent.title?.nullIfBlank()?.let{
            b.imgThumb.loadImage(it)
        } ?: kotlin.run {
            // A null or blank title shows the empty preview drawable instead.
            ContextCompat.getDrawable(itemView.context, R.drawable.video_preview_empty)?.let{ b.imgThumb.setImageDrawable(it)}
        }
        itemView.setOnClickListener { activity?.openVideo(linkContent.url) }

        with(b.tvVideoCaption) {
            val description = linkContent.description
            // The caption is hidden when the description is null or blank.
            visibility = if (description.isNullOrBlank()) View.GONE else View.VISIBLE
            text = description
            setTextIsSelectable(FlagHolder.flag.get())
        }
    }

    companion object
}
