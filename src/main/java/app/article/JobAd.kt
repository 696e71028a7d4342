package app.article

import app.articlelist.TaggedItem

/** One job ad of the BFF's `/jobs` list, shown among the front page's rows. */
data class JobAd(var id: String? = null, var title: String? = null, var url: String? = null) : TaggedItem()
