/*
 * Runs the article HTML parser on tiny bodies and compares the output, rendered to one-line
 * strings, with expected lists. A shared Article supplies the boxes, inline images and toolboxes
 * that id attributes point at.
 */
package app.article.html

import app.article.Article
import app.article.FactsBox
import app.article.InlineImage
import app.article.QuoteBox
import app.article.ToolBox
import article.content.ArticleContent
import article.content.FactBox
import article.content.ImageContent
import article.content.LabeledValueContent
import article.content.ListContent
import article.content.QuoteContent
import article.content.TextContent
import article.content.UrlContent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The parser's rules on small bodies: what each element becomes, in which order. */
@RunWith(RobolectricTestRunner::class)
class ArticleContentHtmlParserTest {
    private fun parse(body: String, article: Article? = null) = ArticleContentHtmlParser().parse(body, mutableListOf(), article).map(::show)

    /**
     * Each content kind becomes its kind word plus its key fields; any other kind falls back to
     * toString.
     */
    private fun show(content: ArticleContent): String = when (content) {
        is TextContent -> "text " + content.textContent
        is ImageContent -> "image ${content.imageItem.imageUrl} ${content.imageItem.caption}"
        is ListContent -> "list ${content.ordered} " + content.items.joinToString("|") { it.text() }
        is QuoteContent -> "quote ${content.text} ${content.source}"
        is FactBox -> "fact ${content.header} " + content.body.map(::show)
        is LabeledValueContent -> "web ${content.label} ${content.value}"
        is UrlContent -> "link ${content.httpUrl}"
        else -> "$content"
    }

    /**
     * Every box id is distinct, and desktopUrl is where the toolbox links in the expectations
     * lead.
     */
    private val article = Article(desktopUrl = "https://business.example/a.ece", quoteBoxes = listOf(QuoteBox("2", "Citat", "Kilde")),
        factsBoxes = listOf(FactsBox("1", "Fakta", "<p>f</p>")), inlineImages = listOf(InlineImage("3", "https://i.x/3.png", "Tekst")),
        toolBoxes = listOf(ToolBox("4", toolboxSource = "otherTool", otherToolsCode = "<div><iframe src='https://e.x/4'></iframe></div>"),
            ToolBox("5", toolboxSource = "quiz"), ToolBox("6", toolboxSource = "fbTool", facebookEmbedCode = "<iframe src='https://w.soundcloud.com/player/?6'></iframe>")))

    @Test
    fun textRunsSplitAtBlockElementsAndListsFollowInOrder() {
        // The img splits the second paragraph into text, an image with a null caption, and the
        // rest as a new paragraph; ul gives an unordered list, ol an ordered one.
        assertEquals(listOf("text <p>a</p><p>b</p>", "image https://i.x/1.png null", "text <p>c</p>", "list false x|y", "list true z"),
            parse("<p>a</p><p>b<img src='https://i.x/1.png'>c</p><ul><li>x</li><li>y</li></ul><ol><li>z</li></ol>"))
    }

    @Test
    fun textAfterABlockKeepsItsInlineElementsSpacesAndWhatFollowsThem() {
        // The remainder keeps its b and a tags, its quotes become double quotes and br gains a
        // newline after it.
        assertEquals(listOf("text <p>a</p>", "image https://i.x/1.png null", "text <p>b <b>c</b> d<br>\n e <a href=\"https://l.x\">f</a> g</p>"),
            parse("<p>a<img src='https://i.x/1.png'>b <b>c</b> d<br>e <a href='https://l.x'>f</a> g</p>"))
    }

    @Test
    fun ignoredAndEmptyElementsAreDroppedAndWrappersUnwrapped() {
        // Empty, native-app-ignore and nbsp-only paragraphs vanish, while span and div are
        // replaced by their contents.
        assertEquals(listOf("text <p>a s</p><p>d</p>"), parse("<p></p><p class='native-app-ignore'>x</p><p>a <span>s</span></p><div><p>d</p></div><p>&nbsp;</p>"))
    }

    @Test
    fun boxesAndInlineImagesAreFoundByIdAndAMissingBoxAddsNothing() {
        // The unknown fakta id 9 adds nothing and so does not split the surrounding text; the fact
        // box's own HTML is parsed into its body.
        assertEquals(listOf("text <p>a</p><p>b</p>", "quote Citat Kilde", "fact Fakta [text <p>f</p>]", "image https://i.x/3.png Tekst"),
            parse("<p>a</p><fakta id='9'></fakta><p>b</p><citat id='2'></citat><fakta id='1'></fakta><img src='inline-image://3'>", article))
    }

    @Test
    fun toolboxesShowTheirIframeAndUnknownOrSoundcloudSourcesLinkToTheWebSite() {
        val link = "link https://business.example/a.ece"
        // Toolbox 4 gives its iframe src as an unlabelled web value; the quiz toolbox 5 and
        // toolbox 6 both become links to the desktop URL.
        assertEquals(listOf("text <p>a</p>", "web null https://e.x/4", link, "text <p>b</p>", link),
            parse("<p>a</p><toolbox id='4'></toolbox><toolbox id='5'></toolbox><p>b</p><toolbox id='6'></toolbox>", article))
    }

    @Test
    fun iframesOnEmbedHostsAreWebBlocksWithHttpsAndTallerHeightOthersAreLinks() {
        // The embed-host iframe keeps its whole tag, gains https, width 100% and a height of 500.0
        // from 400; the other iframe gives just its src.
        assertEquals(listOf("""web <iframe src="https://datawrapper.dwcdn.net/a" height="500.0" width="100%"></iframe> null""", "web null https://v.x/b"),
            parse("<iframe src='//datawrapper.dwcdn.net/a' height='400'></iframe><iframe src='https://v.x/b'></iframe>"))
    }
}
