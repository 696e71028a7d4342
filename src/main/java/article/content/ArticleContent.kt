/*
 * Defines the items of an article's content list. Each item carries a fixed viewType number that
 * the adapter uses to pick a holder. The classes only keep the values they were built with, and
 * their companion factories just copy fields from the article model types.
 */
package article.content

import app.article.InlineImage
import app.article.QuoteBox
import app.article.ReviewBox
import dk.jp.android.features.imageView.ImageItem
import okhttp3.HttpUrl
import org.jsoup.select.Elements

/**
 * One item of an article's content list. viewType is the view type ArticleContentAdapter
 * creates a holder for (its TEXT_HEADER .. INLINE_VIDEO constants).
 */
interface ArticleContent {
    /**
     * Each implementation returns a constant. The numbers must stay distinct across all
     * ArticleContent classes, since two classes sharing one would be given the same holder.
     */
    val viewType: Int
}

/** Body text as HTML (TextSelectableHolder). */
class TextContent(val textContent: String) : ArticleContent {
    override val viewType: Int get() = 2
}

/** A quote box: HTML text and its source (TextContentHolder). */
class QuoteContent(val text: String?, val source: String?) : ArticleContent {
    override val viewType: Int get() = 4

    companion object {
        fun fromQuoteBox(quoteBox: QuoteBox) = QuoteContent(quoteBox.text, quoteBox.source)
    }
}

/** A review box: HTML info text and a rating "0".."6" (RatingHolder). */
class MusicInfo(val info: String?, val rating: String?) : ArticleContent {
    override val viewType: Int get() = 5

    companion object {
        fun fromReviewBox(reviewBox: ReviewBox) = MusicInfo(reviewBox.info, reviewBox.rating)
    }
}

/** The related articles of an article (RelatedArticlesHolder). */
class ItemList(val items: List<*>?) : ArticleContent {
    override val viewType: Int get() = 7

    companion object {
        fun create(items: List<*>?) = ItemList(items)
    }
}

/**
 * Web content (WebContentHolder/JPWebView): HTML in label, or a URL in value; isEnabled marks
 * content the user has let load without external-content consent.
 */
class LabeledValueContent(
    val label: String? = null,
    val value: String? = null,
    val isEnabled: Boolean = false
) : ArticleContent {
    override val viewType: Int get() = 8
}

/** An inline image with its caption (ImageViewHolder). */
class ImageContent(val imageItem: ImageItem) : ArticleContent {
    override val viewType: Int get() = 9

    companion object {
        /**
         * A null inline image still yields an ImageContent, with id, url and caption all null.
         */
        fun fromInlineImage(inlineImage: InlineImage?) =
            ImageContent(ImageItem(inlineImage?.id, inlineImage?.url, inlineImage?.caption))

        /**
         * Only the url is known here, so id and caption are null.
         */
        fun fromUrl(url: String) = ImageContent(ImageItem(null, url, null))
    }
}

/** The items of a <ul> (or, ordered, an <ol>) (ListContentHolder). */
class ListContent(val items: Elements, val ordered: Boolean = false) : ArticleContent {
    override val viewType: Int get() = 11
}

/** Content the app cannot show: a link to the article on the web site (HtmlContentHolder). */
class UrlContent(val httpUrl: HttpUrl?) : ArticleContent {
    override val viewType: Int get() = 16
}

/** An <inlinevideo>: video URL, thumbnail URL and caption (InlineVideoHolder). */
class InlineVideoContent(val src: String, val imgSrc: String?, val caption: String?) : ArticleContent {
    override val viewType: Int get() = 17
}
