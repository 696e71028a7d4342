package app.article.html

import android.text.style.BulletSpan

/** Makes the span that replaces each span of one kind in ArticleContentHtmlParser.replaceSpans. */
interface SpanFactory {
    fun create(): Any
}

/** Bullets of list items drawn in the given colour (colorPrimary). */
class BulletSpanFactory(private val color: Int) : SpanFactory {
    override fun create(): Any = BulletSpan(BulletSpan.STANDARD_GAP_WIDTH, color)
}
