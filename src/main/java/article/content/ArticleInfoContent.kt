/*
 * Builds the header parts of an article page from an Article: the title and times, the video, the
 * top images, the byline and the fact boxes. Each class reads the fields it needs once, in its
 * constructor, so it holds the values the article had at that moment.
 */
package article.content

import app.article.Article
import app.article.FactsBox
import app.article.html.ArticleContentHtmlParser

/** Title, teaser and times at the top of the article (ArticleTextHolder). */
class ArticleTitleInfo(article: Article) : ArticleContent {
    val publishedTime: String? = article.time
    val updateInfo: String? = article.updateInfo
    /**
     * teasers and titles may be null; the safe calls then leave the field null rather than
     * throwing.
     */
    val teaser: String? = article.teasers?.default
    val title: String? = article.titles?.default
    override val viewType: Int get() = 1
}

/** The article's video with its top images as thumbnail (VideoHolder). */
class VideoContent(article: Article) : ArticleContent {
    val video = article.video
    val topImages = article.topImages
    override val viewType: Int get() = 6
}

/** The article's top images (ImageHolder). */
class TopImages(article: Article) : ArticleContent {
    val topImages = article.topImages
    override val viewType: Int get() = 13
}

/** Byline: "mærke" label, alternative byline, authors and partner logo (BylineHolder). */
class ArticleAuthorInfo(article: Article) : ArticleContent {
    val label: String? = article.maerke
    val byline: String? = article.alternativeByline
    val authors = article.authors
    val partnerImageUrl: String? = article.partner?.frontpageImageUrl
    override val viewType: Int get() = 12
}

/** A fact box: header and its body parsed into content items (FactboxCollapsibleHolder). */
class FactBox(val header: String?, val body: List<ArticleContent>) : ArticleContent {
    override val viewType: Int get() = 3

    companion object {
        /**
         * A missing text is parsed as an empty string, and every call uses a fresh parser and a
         * fresh list.
         */
        fun fromFactsBox(factsBox: FactsBox) = FactBox(
            factsBox.title,
            ArticleContentHtmlParser().parse(factsBox.text ?: "", mutableListOf(), null)
        )
    }
}
