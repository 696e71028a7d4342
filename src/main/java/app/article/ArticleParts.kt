package app.article

import java.io.Serializable

// The parts of an Article as the BFF sends them (Gson); fields are those the app reads.

data class ArticleMetadata(var sectionDisplayName: String? = null) : Serializable

data class PublishData(var publishedTime: String? = null) : Serializable

data class Titles(var default: String? = null, var frontpage: String? = null) : Serializable

data class Teasers(var default: String? = null, var frontpage: String? = null) : Serializable

data class Video(var iPhoneUrl: String? = null) : Serializable

data class Partner(var frontpageImageUrl: String? = null) : Serializable

data class TopImage(var url: String? = null, var caption: String? = null) : Serializable

data class InlineImage(var url: String? = null, var caption: String? = null) : Serializable

data class QuoteBox(var text: String? = null) : Serializable

data class FactsBox(var title: String? = null, var text: String? = null) : Serializable

data class ToolBox(var title: String? = null, var text: String? = null) : Serializable

data class ReviewBox(var title: String? = null, var text: String? = null) : Serializable

data class RelatedArticle(var id: String? = null, var title: String? = null) : Serializable
