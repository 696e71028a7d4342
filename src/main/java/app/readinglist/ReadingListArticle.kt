package app.readinglist

import app.article.Article

/**
 * Represents an article in the user's reading list.
 *
 * @property article The article.
 * @property timestamp Timestamp of when the [article] was added.
 */
data class ReadingListArticle(val article: Article, val timestamp: String)
