package app.articleContent.holders

/**
 * Tag uses the base holder's class name so the link handling of every content holder logs together.
 */
object ContentHolderLog {
    val tag: String = ArticleContentHolder::class.java.simpleName
}
