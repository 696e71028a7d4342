package app.article

import java.io.Serializable

// The parts of an Article as the BFF sends them (Gson); fields are those the app reads.

data class ArticleMetadata(var sectionDisplayName: String? = null, var color: String? = null) : Serializable

data class PublishData(var publishedTime: String? = null) : Serializable

data class Titles(var default: String? = null, var frontpage: String? = null) : Serializable

data class Teasers(var default: String? = null, var frontpage: String? = null) : Serializable

data class Video(var iPhoneUrl: String? = null) : Serializable

data class Partner(var frontpageImageUrl: String? = null) : Serializable

data class TopImage(var url: String? = null, var caption: String? = null, var small: ImageUrl? = null, var thumb: ImageUrl? = null, var big: ImageUrl? = null, var primary: Boolean = false, var imageCaption: String? = null) : Serializable

data class ImageUrl(var url: String? = null) : Serializable

data class InlineImage(var id: String? = null, var url: String? = null, var caption: String? = null) : Serializable

data class QuoteBox(var id: String? = null, var text: String? = null, var source: String? = null) : Serializable

data class FactsBox(var id: String? = null, var title: String? = null, var text: String? = null) : Serializable

data class ToolBox(var id: String? = null, var title: String? = null, var text: String? = null, var toolboxSource: String? = null, var otherToolsCode: String? = null, var facebookEmbedCode: String? = null, var watchEmbeddedCode: String? = null, var socialMediaEmbeddedCode: String? = null) : Serializable

data class ReviewBox(var id: String? = null, var title: String? = null, var text: String? = null, var info: String? = null, var rating: String? = null) : Serializable

data class RelatedArticle(var id: String? = null, var title: String? = null, var locked: Boolean? = null, var url: String = "", var desktopUrl: String = "") : Serializable

data class Author(var fullName: String? = null, var title: String? = null) : Serializable
