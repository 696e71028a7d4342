/*
 * Turns an article body's HTML into an ordered list of ArticleContent items for native display,
 * and also provides helpers that build styled Spanned text and clean HTML snippets. parse seeds
 * the shared articleContentList with the header items, selects the body's top-level elements and
 * folds them through renderElements, which carries a string of pending inline HTML. Each
 * block-like tag first flushes that pending HTML as a TextContent through addTextContent and then
 * appends its own item, so the list follows document order. Other tags go to
 * markElementRecursively, which splits them around nested block tags and hands the inline rest
 * back as pending HTML. Podcast iframes start background JSON downloads through downloadClassAsync
 * and store the Deferred results.
 */
package app.article.html

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.RelativeSizeSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import article.content.ArticleContent
import article.content.FactBox
import article.content.ImageContent
import article.content.InlineVideoContent
import article.content.LabeledValueContent
import article.content.ListContent
import article.content.DeferredPodcastContent
import article.content.MusicInfo
import article.content.DeferredPodcastShow
import article.content.QuoteContent
import article.content.TextContent
import article.content.UrlContent
import app.article.Article
import app.helpers.HtmlImageGetter
import app.helpers.coroutineScope
import app.helpers.nullIfBlank
import app.helpers.trimSpanned
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import dk.jp.android.app.JpApplication
import dk.jp.android.features.mediaPlayer.podcast.entities.SpreakerShowEpisodes
import dk.jp.android.utils.JPWebView
import dk.jp.common.JPLog
import dk.jyllandsposten.finans.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import app.network.HttpClientProvider
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.TextNode
import org.jsoup.parser.Parser
import org.jsoup.select.Elements
import podcast.notification.PodcastEpisodeCreator
import metadata.ShowMetaData
import response.EpisodeResponse
import java.lang.ref.WeakReference

/**
 * Keeps its output in the mutable articleContentList field, so each parse call sets the target
 * list that every later rendering step on this instance appends to.
 */
class ArticleContentHtmlParser {

    /**
     * Set by parse to the caller's header list itself, not to a new list, so parsed items are
     * appended after the header entries in that same object, and that object is what parse
     * returns. Reading it before parse throws UninitializedPropertyAccessException.
     */
    lateinit var articleContentList: MutableList<ArticleContent>

    /**
     * Prefixes the Crashlytics log lines written when a toolbox has an unsupported source.
     */
    private val TAG = "ArticleContentHtmlParser"

    /**
     * Compares case-insensitively, so a tag name in upper case still counts as one of the listed
     * block tags.
     */
    private fun matchesTagName(element: Element, tags: List<String>): Boolean {
        return tags.any { it.equals(element.tagName(), ignoreCase = true) }
    }

    /**
     * If the article's desktopUrl parses as an HttpUrl, it flushes the pending HTML as text,
     * appends a UrlContent link and returns "" as the new pending HTML. With a null article, a
     * null URL or an unparsable URL, it adds nothing and returns the HTML unchanged. Flushing
     * first keeps the text ahead of the link in the list.
     */
    private fun appendDesktopLink(article: Article?, parser: ArticleContentHtmlParser, html: String): String {
        val desktopUrl = article?.desktopUrl
        val url = desktopUrl?.toHttpUrlOrNull()
        if (url != null) {
            val remaining = addTextContent(html, parser)
            parser.articleContentList.add(UrlContent(url))
            return remaining
        }
        return html
    }

    /**
     * Re-serializes one element with its scripts removed. The :root select yields the fragment's
     * top-level elements, so the result is the element's outer HTML without script tags. Any
     * parsing exception yields "", which drops the element from the pending HTML.
     */
    fun cleanedHtml(element: Element): String {
        return try {
            val parsed = Jsoup.parseBodyFragment(element.outerHtml())
            parsed.outputSettings().prettyPrint(true).syntax(Document.OutputSettings.Syntax.html)
            parsed.select("script").remove()
            parsed.body().children().select("*:root").outerHtml()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Builds display text for a TextView. The HTML is converted in legacy mode, and images are
     * loaded through an HtmlImageGetter only while the referenced view is still reachable; a
     * collected view means no image getter. Bullets are then recoloured, sub- and superscripts are
     * shrunk and the outer whitespace is trimmed.
     */
    fun buildSpannedText(text: String, textViewReference: WeakReference<TextView>): Spanned {
        val textView = textViewReference.get()
        val htmlText: Spanned = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY, textView?.let { HtmlImageGetter(it) }, null)
        // Each BulletSpan is replaced by a fresh span from BulletSpanFactory in the primary
        // colour. Subscript and superscript runs then also get a 0.65 relative size, so 16sp text
        // shows at 10.4sp.
        val shrunkenSpan = htmlText.replaceSpans(BulletSpan::class.java, BulletSpanFactory(ContextCompat.getColor(JpApplication.instance.applicationContext, R.color.colorPrimary)))
                .shrinkSpans(SubscriptSpan::class.java)
                .shrinkSpans(SuperscriptSpan::class.java)
        return shrunkenSpan.trimSpanned()
    }

    // Adds a RelativeSizeSpan over every span of the given class.
    private fun <T> Spanned.shrinkSpans(spanClass: Class<T>): Spannable {
        // Works on a Spannable form of the text so spans can be added. The original sub- and
        // superscript spans stay in place, and the size span only stacks on top of them.
        val spannable = SpannableString.valueOf(this)
        val spans = spannable.getSpans(0, spannable.length, spanClass)
        for (span in spans) {
            val spanStart = spannable.getSpanStart(span)
            val spanEnd = spannable.getSpanEnd(span)
            // A new RelativeSizeSpan is made for each range, because one span object can cover
            // only one range of a Spannable.
            val relativeSizeSpan = RelativeSizeSpan(0.65f)
            // getSpanStart and getSpanEnd return -1 for a span that is not attached; such spans
            // are skipped.
            if (spanStart != -1 && spanEnd != -1) {
                spannable.setSpan(relativeSizeSpan, spanStart, spanEnd, 0)
            }
        }
        return spannable
    }

    // Replaces every span of the given class with one made by the factory.
    private fun <T> Spanned.replaceSpans(spanClass: Class<T>, factory: SpanFactory): Spannable {
        val spannable = SpannableString.valueOf(this)
        val spans = spannable.getSpans(0, spannable.length, spanClass)
        for (span in spans) {
            val spanStart = spannable.getSpanStart(span)
            val spanEnd = spannable.getSpanEnd(span)
            // The replacement is created before the old span is removed. It is attached only when
            // the old span's range was found, so a detached span is dropped without a replacement.
            val newSpan = factory.create()
            spannable.removeSpan(span)
            if (spanStart != -1 && spanEnd != -1) {
                spannable.setSpan(newSpan, spanStart, spanEnd, 0)
            }
        }
        return spannable
    }

    /**
     * Flushes pending HTML. Adjacent bare anchors are merged by deleting "</a><a>". A TextContent
     * holding that HTML string, not the Spanned, is added only when the converted and trimmed text
     * is non-empty, so markup with no visible text such as "<p></p>" is dropped. It always returns
     * "", which callers use as the reset pending HTML.
     */
    private fun addTextContent(html: String, parser: ArticleContentHtmlParser): String {
        val str = html.replace("</a><a>", "")
        val spanned = HtmlCompat.fromHtml(str, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val trimmedSpanned = spanned.trimSpanned()
        if (trimmedSpanned.isNotEmpty()) {
            parser.articleContentList.add(TextContent(str))
        }
        return ""
    }

    /**
     * Wraps an HTML snippet as a LabeledValueContent whose label is the cleaned markup, with
     * isHighlightEnabled passed through as isEnabled. Blank input or any parsing exception adds
     * nothing. Style attributes on anchors are removed, the body's top-level elements are
     * serialized with entities unescaped, and fixIframeHeight runs on the result.
     */
    fun addHtmlItem(list: MutableList<ArticleContent>, html: String, extraHtml: String? = null, isHighlightEnabled: Boolean = false) {
        val cleanedHtml = try {
            val trimmedHtml = html.trim().nullIfBlank()
            if (trimmedHtml != null) {
                val parsedHtml = Jsoup.parseBodyFragment(trimmedHtml)
                parsedHtml.select("a").removeAttr("style")
                parsedHtml.head().append("<style>.instagram-media { min-width: 180px !important; }</style>")
                if (extraHtml != null) {
                    parsedHtml.head().append(extraHtml)
                }
                parsedHtml.outputSettings().prettyPrint(true).syntax(Document.OutputSettings.Syntax.html)
                // Only the body children are serialized here; entities such as &amp; are then
                // turned back into characters.
                parsedHtml.body().children().outerHtml().unescapeEntities()
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
        if (cleanedHtml != null) {
            // When the snippet has a top-level iframe, the stored label becomes just that iframe
            // with its height scaled; otherwise the markup is kept as is.
            val fixedHtml = fixIframeHeight(cleanedHtml)
            list.add(LabeledValueContent(label = fixedHtml, isEnabled = isHighlightEnabled))
        }
    }

    /**
     * Decodes HTML entities with text rules rather than attribute rules, so "&amp;" becomes "&".
     */
    fun String.unescapeEntities(): String {
        return Parser.unescapeEntities(this, false)
    }

    /**
     * Removes a blank <p> at one end of the body and then walks on to the next sibling when
     * fromStart is true, or to the previous sibling otherwise, so runs of empty leading or
     * trailing paragraphs go away. A paragraph qualifies only when it has no descendant other than
     * br or p and its text is blank. Every path returns null, so callers ignore the result.
     */
    private fun unwrapParagraph(element: Element, fromStart: Boolean): Element? {
        var result: Element? = null
        if (element.tagName() == "p") {
            val childElements: Elements = element.children().select(":not(br,p)")
            if (childElements.isEmpty()) {
                val text: String? = element.text()
                if (text.isNullOrBlank()) {
                    // The sibling is read before removal, because a detached element has no
                    // siblings to find.
                    val sibling: Element? = if (fromStart) element.nextElementSibling() else element.previousElementSibling()
                    element.empty()
                    if (element.hasParent()) {
                        // Removing the element from the DOM does not remove it from an Elements
                        // list that was already selected. parse still iterates it, and the emptied
                        // paragraph then renders to nothing as an empty paragraph.
                        element.remove()
                        if (sibling != null) {
                            result = unwrapParagraph(sibling, fromStart)
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Unwrapping keeps each span's children in place and drops only the span tag, so text and
     * inline markup survive.
     */
    private fun removeSpanElements(document: Document) {
        document.select("span").unwrap()
    }

    /**
     * Optionally unwraps divs that have no text of their own, and optionally strips every
     * attribute from the divs that remain.
     */
    private fun cleanDivs(document: Document, stripDivAttributes: Boolean, removeEmptyDivs: Boolean) {

        if (removeEmptyDivs) {
            val divs = document.select("div")

            val emptyDivs = ArrayList<Element>()
            // A div is collected when its own text, ignoring descendants, is blank, whether or not
            // nested elements hold text. For example, <div><p>Hi</p></div> is unwrapped to
            // <p>Hi</p>, while <div>Hi<p>x</p></div> stays. Divs are collected first and unwrapped
            // afterwards, so the selected list does not change while it is walked.
            for (div in divs) {
                if (div.hasText()) {

                    val cleanText = div.ownText()
                    if (true == cleanText.isNullOrBlank()) {
                        emptyDivs.add(div)
                    }
                } else {
                    emptyDivs.add(div)
                }
            }

            for (div in emptyDivs) {
                div.unwrap()
            }
        }

        if (stripDivAttributes) {
            val divs = document.select("div")
            // Runs after unwrapping, so it touches only the divs that kept their own text, or all
            // divs when unwrapping is off.
            for (div in divs) {
                val attributes = div.attributes()
                attributes.removeAll {
                    true
                }
            }

            document.select("div").select("a")
        }
    }

    /**
     * Parses an HTML fragment, removes elements with the native-app-ignore or inline-image-caption
     * class, cleans divs and spans, and returns the matches of the selector among the body's
     * top-level elements and their descendants. It returns null when nothing matches or parsing
     * throws. With "*:root" the result is the body's top-level elements.
     */
    fun parseAndSelect(html: String, selector: String, stripDivAttributes: Boolean = true, removeSpans: Boolean = true, alwaysRemoveEmptyDivs: Boolean = true): Elements? {
        var result: Elements? = null
        try {
            val document = Jsoup.parseBodyFragment(html)
            document.select(".native-app-ignore").remove()
            document.select("*.inline-image-caption").remove()

            // When alwaysRemoveEmptyDivs is false, empty divs are still removed if the fragment
            // has no script element; they are kept only when a script is present.
            val removeEmptyDivs = if (alwaysRemoveEmptyDivs || document.select("script").isEmpty()) true else false
            cleanDivs(document, stripDivAttributes, removeEmptyDivs)
            if (removeSpans) {
                removeSpanElements(document)
            }
            document.outputSettings().prettyPrint(true).syntax(Document.OutputSettings.Syntax.html)
            val selected = document.body().children().select(selector)

            if (selected.isNotEmpty()) {
                result = selected
            }
        } catch (e: Exception) {
            // ignore, keep null
        }
        return result
    }

    /**
     * Entry point. It takes the article body HTML plus the header items and returns the full
     * content list. Leading and trailing blank paragraphs are removed first, then renderElements
     * folds the top-level elements, and any pending HTML left at the end becomes a final
     * TextContent. A body with no elements returns the header list unchanged.
     */
    fun parse(articleBody: String, articleHeader: MutableList<ArticleContent>, article: Article?): MutableList<ArticleContent> {
        articleContentList = articleHeader
        val elements = parseAndSelect(articleBody, "*:root")
        if (elements != null) {
            val first = elements.firstOrNull()
            if (first != null) {
                unwrapParagraph(first, true)
            }
        }
        if (elements != null) {
            val last = elements.lastOrNull()
            if (last != null) {
                unwrapParagraph(last, false)
            }
        }
        val remaining = renderElements(elements, article = article)
        if (remaining.isNotBlank()) {
            articleContentList.add(TextContent(remaining))
        }
        return articleContentList
    }

    /**
     * Folds the elements from left to right, with html as the starting pending inline HTML, and
     * each branch returns the new pending HTML. Branches that produce their own item call
     * addTextContent first, so earlier text lands before the item and the pending HTML resets to
     * "". It is also called recursively from markElementRecursively and for toolbox embeds, always
     * on the same articleContentList.
     */
    fun renderElements(elements: Elements?, html: String = "", article: Article?): String {
        if (elements == null || elements.isEmpty()) {
            return ""
        }
        return elements.fold(html) { accumulated, element ->
            when (element.tagName()) {
                "script" -> {
                    // Scripts, and style tags further down, are dropped without flushing the
                    // pending HTML.
                    accumulated
                }
                "table" -> {
                    val remaining = addTextContent(accumulated, this)
                    val cleaned = element.outerHtml().replace("src=\"//", "src=\"https://")
                    // The table is stored as an HTML item, together with a fixed table style
                    // string, and with highlighting enabled.
                    addHtmlItem(articleContentList, cleaned,
                            "<style>\ntable {\n  margin:20px 0;\n  font:12px/16px Arial,sans-serif;\n  border-collapse: collapse;\n  margin-bottom:2px;\n  width: auto;\n}\n\nth {\n  text-align: left;\n  font-weight:bold;\n  text-transform:uppercase;\n}\n\ntd {\n  text-align: right;\n}\n\ntd, th {\n  padding: 8px;\n  border-bottom:1px solid #ccc;\n  padding:8px 20px 8px 10px;\n}\n\ntr:nth-child(even) {\n  background-color: #f7f7f7;\n}\n\ntr:nth-child(odd) {\n  background-color: #ffffff;\n}\n</style>",
                            true)
                    remaining
                }
                "img" -> {
                    val remaining = addTextContent(accumulated, this)
                    val regex = Regex("inline-image://(\\w*)", RegexOption.IGNORE_CASE)
                    val src = element.attr("src")
                    var done = false
                    val match = regex.find(src)
                    if (match != null) {
                        val id = match.groupValues[1]
                        val image = article?.inlineImages?.firstOrNull { it.id == id }
                        articleContentList.add(ImageContent.fromInlineImage(image))
                        done = true
                    }
                    if (done.not()) {
                        if (element.hasAttr("src")) {
                            val imageSrc = element.attr("src").nullIfBlank()
                            if (imageSrc != null) {
                                articleContentList.add(ImageContent.fromUrl(imageSrc))
                            }
                        }
                    }
                    remaining
                }
                "iframe" -> {
                    val remaining = addTextContent(accumulated, this)
                    val originalSrc = element.attr("src")
                    // A blank src drops the iframe; the returned "" equals the pending HTML that
                    // was already flushed.
                    if (originalSrc.isBlank()) {
                        ""
                    } else {
                        val src = if (originalSrc.startsWith("//")) "https:$originalSrc" else originalSrc
                        try {
                            // The rewritten src is written back so that later outerHtml calls
                            // carry it. An exception here leaves the old attribute in place, while
                            // matching still continues with the rewritten string.
                            element.attr("src", src)
                        } catch (e: Exception) {
                            // no-op
                        }
                        val episodeRegex = Regex("https://widget.spreaker.com/player\\?episode_id=([0-9]+).*", RegexOption.IGNORE_CASE)
                        val showRegex = Regex("https://widget.spreaker.com/player\\?show_id=([0-9]+).*", RegexOption.IGNORE_CASE)
                        var handled = false
                        val episodeMatch = episodeRegex.find(src)
                        if (episodeMatch != null) {
                            val episodeId = episodeMatch.groupValues[1]
                            val episodeUrl = PodcastEpisodeCreator.episodeUrl(episodeId)
                            if (episodeUrl != null) {
                                // The episode download starts at once. The lambda stored alongside
                                // it starts a fresh download of the same URL each time it is
                                // invoked.
                                val episode = downloadClassAsync<EpisodeResponse>(episodeUrl)
                                articleContentList.add(
                                        DeferredPodcastContent(episode) {
                                            downloadClassAsync<EpisodeResponse>(episodeUrl)
                                        }
                                )
                                handled = true
                            }
                        }
                        if (handled.not()) {
                            // Tried only when no episode item was added. Both the episodes URL and
                            // the metadata URL must be available; both downloads then start at
                            // once, in parallel, and a pair of lambdas that repeat them is stored.
                            val showMatch = showRegex.find(src)
                            if (showMatch != null) {
                                val showId = showMatch.groupValues[1]
                                val showEpisodesUrl = SpreakerShowEpisodes.episodesUrl(showId)
                                if (showEpisodesUrl != null) {
                                    val showUrl = ShowMetaData.metaDataUrl(showId)
                                    if (showUrl != null) {
                                        val showEpisodes = downloadClassAsync<SpreakerShowEpisodes>(showEpisodesUrl)
                                        val show = downloadClassAsync<ShowMetaData>(showUrl)
                                        articleContentList.add(
                                                DeferredPodcastShow(showEpisodes, show, Pair(
                                                        { downloadClassAsync<SpreakerShowEpisodes>(showEpisodesUrl) },
                                                        { downloadClassAsync<ShowMetaData>(showUrl) }
                                                ))
                                        )
                                        handled = true
                                    }
                                }
                            }
                        }
                        if (handled.not()) {
                            // Sources containing one of these substrings, checked
                            // case-insensitively, are embedded as HTML at full width. Any other
                            // source is stored only as its URL in a LabeledValueContent.
                            val embedHosts = listOf("datawrapper.dwcdn.net", "https://www.google.com/maps/embed", "ourworldindata.org")
                            val isEmbedHost = embedHosts.any { host -> src.contains(host, ignoreCase = true) }
                            if (isEmbedHost) {
                                element.attr("width", "100%")
                                addHtmlItem(articleContentList, element.outerHtml())
                            } else {
                                articleContentList.add(LabeledValueContent(value = src))
                            }
                        }
                        remaining
                    }
                }
                "blockquote" -> {
                    val remaining = addTextContent(accumulated, this)
                    // Sibling elements that are scripts are appended after the blockquote, each on
                    // its own line; with none, the blockquote's HTML is used alone. When the fold
                    // reaches those scripts it drops them, so they appear only here.
                    val scripts = element.siblingElements().select("script:root")
                    val scriptList = arrayListOf<String>()
                    scripts.forEach { script ->
                        val scriptHtml: String? = script.outerHtml()
                        if (scriptHtml != null) {
                            scriptList.add(scriptHtml)
                        }
                    }
                    val withScripts = scriptList.joinToString("\n").nullIfBlank()?.let { joined -> element.outerHtml() + "\n" + joined }
                    val wantedHtml = if (withScripts == null) element.outerHtml() else withScripts
                    val cleaned = wantedHtml.replace("src=\"//", "src=\"https://")
                    addHtmlItem(articleContentList, cleaned)
                    remaining
                }
                "ul" -> {
                    val remaining = addTextContent(accumulated, this)
                    articleContentList.add(ListContent(element.children().select("*:root")))
                    remaining
                }
                "ol" -> {
                    val remaining = addTextContent(accumulated, this)
                    // Same as the ul branch, except that true is passed to ListContent; both keep
                    // the list's direct children.
                    articleContentList.add(ListContent(element.children().select("*:root"), true))
                    remaining
                }
                "inlinevideo" -> {
                    val remaining = addTextContent(accumulated, this)
                    // A video item needs a non-blank src. imgsrc is kept only when it parses as an
                    // HttpUrl, and is stored in that normalized string form. The caption is taken
                    // as is.
                    if (element.hasAttr("src")) {
                        val src = element.attr("src").nullIfBlank()
                        if (src != null) {
                            var imgSrc: String? = null
                            if (element.hasAttr("imgsrc")) {
                                val imgAttr = element.attr("imgsrc").nullIfBlank()
                                imgSrc = imgAttr?.toHttpUrlOrNull()?.toString()
                            }
                            var caption: String? = null
                            if (element.hasAttr("caption")) {
                                caption = element.attr("caption")
                            }
                            articleContentList.add(InlineVideoContent(src, imgSrc, caption))
                        }
                    }
                    remaining
                }
                "toolbox" -> {
                    // Toolbox, quote, facts and review tags are placeholders resolved by id
                    // against the article's boxes; for example, id="42" matches a box whose id
                    // prints as "42". Without an article, a box list or a matching box, the tag is
                    // skipped and the pending HTML is left as is.
                    val list = article?.toolBoxes
                    if (article == null || list == null) {
                        return@fold accumulated
                    }
                    val toolBox = list.firstOrNull { box ->
                        box.id.toString() == element.attr("id")
                    } ?: return@fold accumulated
                    var result = accumulated
                    // toolboxSource picks which embed code field is used. An unknown source is
                    // reported to Crashlytics and replaced by a link to the desktop article.
                    val code = when (toolBox.toolboxSource) {
                        "otherTool" -> toolBox.otherToolsCode
                        "fbTool" -> toolBox.facebookEmbedCode
                        "watchEmbeddedCode" -> toolBox.watchEmbeddedCode
                        "embeddedCode" -> toolBox.socialMediaEmbeddedCode
                        else -> {
                            Firebase.crashlytics.run {
                                log("E/${TAG}: used in article: ${article.id}")
                                log("E/${TAG}: toolbox id: ${toolBox.id}")
                                log("E/${TAG}: toolbox: $toolBox")
                                recordException(Exception("E/${TAG}: Unsupported toolboxSource: ${toolBox.toolboxSource}"))
                            }
                            // The text is flushed first, so appendDesktopLink receives "" and
                            // returns "". It adds the link only when the desktop URL parses.
                            result = appendDesktopLink(article, this, addTextContent(accumulated, this))
                            null
                        }
                    }
                    // A known source whose code is null leaves the pending HTML untouched.
                    if (code == null) {
                        return@fold result
                    }
                    val embedSrc = extractEmbedSource(code, this) ?: return@fold result
                    // SoundCloud players are not embedded; the article's desktop link takes their
                    // place, and the pending HTML is flushed only when that link is added.
                    if (isSoundcloudEmbed(embedSrc)) {
                        return@fold appendDesktopLink(article, this, accumulated)
                    }
                    result = addTextContent(accumulated, this)
                    // An iframe anywhere in the embed is rendered through the iframe branch with
                    // empty pending HTML, so the podcast and embed-host rules apply to it.
                    // Everything else in that embed is dropped.
                    val firstIframe = parseAndSelect(embedSrc, "iframe")?.firstOrNull()
                    if (firstIframe != null) {
                        result = renderElements(Elements(firstIframe), "", article)
                    } else {
                        val cleaned = embedSrc.replace("src=\"//", "src=\"https://")
                        // Script-free embeds are rendered element by element as if they were body
                        // content, and whatever inline HTML that returns is flushed at once.
                        // Embeds that contain scripts are stored whole as an HTML item.
                        if (!embedSrc.contains("script", true)) {
                            return@fold addTextContent(renderElements(parseAndSelect(cleaned, "*:root"), "", article), this)
                        }
                        addHtmlItem(articleContentList, cleaned)
                    }
                    result
                }
                "citat" -> {
                    val quoteBox = article?.quoteBoxes?.firstOrNull { box ->
                        box.id.toString() == element.attr("id")
                    }
                    val quoteText = quoteBox?.text
                    // A box whose text is blank counts as missing, and the same holds for review
                    // info below, so no empty quote, fact box or review is added.
                    if (quoteBox == null || quoteText.isNullOrBlank()) {
                        accumulated
                    } else {
                        val remaining = addTextContent(accumulated, this)
                        articleContentList.add(QuoteContent.fromQuoteBox(quoteBox))
                        remaining
                    }
                }
                "fakta" -> {
                    val factsBox = article?.factsBoxes?.firstOrNull { box ->
                        box.id.toString() == element.attr("id")
                    }
                    val factsText = factsBox?.text
                    if (factsBox == null || factsText.isNullOrBlank()) {
                        accumulated
                    } else {
                        val remaining = addTextContent(accumulated, this)
                        articleContentList.add(FactBox.fromFactsBox(factsBox))
                        remaining
                    }
                }
                "anmeld" -> {
                    val reviewBox = article?.reviewBoxes?.firstOrNull { box ->
                        box.id.toString() == element.attr("id")
                    }
                    val reviewInfo = reviewBox?.info
                    if (reviewBox == null || reviewInfo.isNullOrBlank()) {
                        accumulated
                    } else {
                        val remaining = addTextContent(accumulated, this)
                        articleContentList.add(MusicInfo.fromReviewBox(reviewBox))
                        remaining
                    }
                }
                "style" -> {
                    accumulated
                }
                else -> {
                    // Any other tag, such as p or div, goes through markElementRecursively. That
                    // call may add items for nested block tags and returns the inline HTML to keep
                    // pending.
                    markElementRecursively(element, this, article, accumulated)
                }
            }
        }
    }

    /**
     * Serializes an element into pending HTML while pulling out nested block tags. When a
     * descendant is a block tag, the element is rebuilt node by node: before each direct block
     * child, the open tag is closed, everything so far is flushed through renderElements, and then
     * the tag is reopened. For example, with empty pending HTML, "<p>Intro <img src="a.jpg"></p>"
     * flushes "<p>Intro </p>" as text, adds the image and leaves "<p></p>", which the final
     * re-parse drops.
     */
    private fun markElementRecursively(currentElement: Element, parser: ArticleContentHtmlParser, article: Article?, initialAccumulator: String): String {
        // The same tag list drives both the descendant check and the per-child match below.
        val tagEnclosures = "citat, fakta, table, anmeld, ul, ol, img, blockquote, iframe, toolbox, inlinevideo".split(", ")
        val childElements = currentElement.children()
        var marked = initialAccumulator
        if (!isEmptyParagraph(currentElement)) {
            marked = if (childElements.isNotEmpty() && childElements.select("citat, fakta, table, anmeld, ul, ol, img, blockquote, iframe, toolbox, inlinevideo").isNotEmpty()) {
                val attributes = currentElement.attributes()
                val attrString = if (!attributes.isEmpty()) " $attributes" else ""
                val tagName = currentElement.tagName()
                val openingTag = "<$tagName$attrString>"
                val closingTag = "</$tagName>"

                // Folds the direct child nodes, starting from the pending HTML plus the rebuilt
                // open tag. Nodes that are neither text nor elements, such as comments, are
                // dropped.
                currentElement.childNodes().fold(initialAccumulator + openingTag) { partialAcc, node ->
                    when (node) {
                        is TextNode -> {
                            // Kept with its spaces, so words next to inline elements stay apart.
                            partialAcc + node.wholeText
                        }
                        is Element -> {
                            // Only a direct child that is itself a block tag triggers the close,
                            // flush and reopen step.
                            if (matchesTagName(node, tagEnclosures)) {
                                // Handle nested block tags by closing current tag, rendering the block, and reopening
                                val result = parser.renderElements(Elements(node), partialAcc + closingTag, article)
                                result + openingTag
                            } else if (node.select(tagEnclosures.joinToString(", ")).isEmpty()) {
                                // Rendered on its own: re-parsing it with the open tag above would close that tag.
                                partialAcc + markElementRecursively(node, parser, article, "")
                            } else {
                                // A child with block tags deeper down recurses with the current
                                // pending HTML, so its text joins the same run.
                                markElementRecursively(node, parser, article, partialAcc)
                            }
                        }
                        else -> partialAcc
                    }
                } + closingTag
            } else {
                // Elements with no block descendants are appended whole. An empty paragraph skips
                // this branch and leaves the pending HTML unchanged.
                initialAccumulator + parser.cleanedHtml(currentElement)
            }
        }

        // Re-parsing normalizes the concatenated string and cleans divs and spans again through
        // parseAndSelect. A null result, for example from an empty string, yields "".
        val list = parser.parseAndSelect(marked, "*:root")

        // Empty paragraphs are filtered out only among the top-level elements of the re-parsed
        // string.
        return list?.fold("") { rendered, element ->
            if (isEmptyParagraph(element)) {
                rendered
            } else {
                rendered + element.outerHtml()
            }
        } ?: ""
    }

    /**
     * True for a <p> with no child elements and blank text. Also true when the serialised element
     * is exactly "<p>&nbsp;</p>", which depends on the current output settings.
     */
    private fun isEmptyParagraph(element: Element): Boolean {
        val isParagraph = element.tagName() == "p"
        // The outer if has no braces, so it guards only the check for elements without children;
        // the &nbsp; comparison below applies to every element.
        if (isParagraph)
            if (element.children().isEmpty()) { // only elements without child elements
                if (element.hasText().not()) return true
                val text: String? = element.text()
                if (text.isNullOrBlank()) return true
            }
        if (element.outerHtml() == "<p>&nbsp;</p>")
            return true
        return false

    }

    /**
     * Starts a download at once on the application's coroutine scope with the IO dispatcher, and
     * returns its Deferred. The body is decoded into T with a lenient Gson, using a TypeToken
     * built from the reified type. Any network or parse exception is logged to Crashlytics with
     * the URL as a custom key, and the result is then null. The response is closed in finally on
     * every path.
     */
    private inline fun <reified T> downloadClassAsync(url: HttpUrl): Deferred<T?> {
        return JpApplication.instance.coroutineScope.async(Dispatchers.IO) {
            val gson = GsonBuilder().setLenient().create()
            val crashlytics = Firebase.crashlytics
            var response: Response? = null
            var result: T? = null
            try {
                val request = Request.Builder().url(url).build()
                response = HttpClientProvider.client.newCall(request).execute()
                val json = response.body?.string()
                if (json != null) {
                    try {
                        val type = object : TypeToken<T>() {}.type
                        result = gson.fromJson<T>(json, type)
                    } catch (e: Exception) {
                        crashlytics.setCustomKey("url", url.toString())
                        JPLog.logException(crashlytics, "downloadClassAsync()", e, "")
                    }
                }
            } catch (e: Exception) {
                crashlytics.setCustomKey("url", url.toString())
                JPLog.logException(crashlytics, "downloadClassAsync", e, "")
            } finally {
                response?.closeQuietly()
            }
            result
        }
    }

    private fun extractEmbedSource(
            code: String,
            parser: ArticleContentHtmlParser
    ): String? {
        // Re-parses the embed code while keeping div attributes, spans and, when scripts are
        // present, empty divs. It returns the top-level elements' HTML, or null when nothing is
        // left or the HTML is blank.
        val parsed = parser.parseAndSelect(code, "*:root", false, false, false)

        return parsed?.outerHtml()?.nullIfBlank()
    }

    /**
     * Case-insensitive substring check on the embed HTML.
     */
    private fun isSoundcloudEmbed(html: String): Boolean {
        val validEmbedSnippets = listOf("soundcloud.com/player")
        return validEmbedSnippets.any {
            html.contains(it, true)
        }
    }

    companion object {
        /**
         * Finds the first top-level iframe in the snippet and returns only that iframe's HTML,
         * with its height set to optionalHeight or to the parsed integer height times 1.25. For
         * example, height="400" becomes "500.0" because the product is a Double, while an
         * optionalHeight of 300 gives "300". A non-integer height is left as it was. Without a
         * top-level iframe, or when parsing fails (which is logged to Crashlytics), the input is
         * returned unchanged.
         */
        fun fixIframeHeight(html: String, optionalHeight: Int? = null): String {
            try {
                val document = Jsoup.parseBodyFragment(html)
                val body = document.body()

                val iFrameTags: Elements = body.children().select("iframe:root")
                val iframe = iFrameTags.firstOrNull() ?: return html

                val height = iframe.attr("height").toIntOrNull()

                val fixedHeight = optionalHeight ?: height?.times(1.25)

                if (fixedHeight != null) {
                    iframe.attr("height", fixedHeight.toString())
                }

                return iframe.outerHtml()
            } catch (e: Exception) {
                JPLog.logException(Firebase.crashlytics, JPWebView.logTag, e, "")
            }

            return html
        }
    }
}
