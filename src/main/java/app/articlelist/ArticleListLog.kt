/*
 * Tag for the article list's log messages, taken from ArticleListAdapter's simple class name.
 */
package app.articlelist

val logTag = ArticleListAdapter::class.java.simpleName
