/*
 * Each row stamps expirationTime with the time it was constructed unless a value is passed. The
 * JSON rows hold a cached object's text keyed by its id.
 */
package dk.jp.android.features.roomStorage.entities

/**
 * The Room rows of JPRoomDatabase (schema 9, see JPRoomDatabase_Impl). Each cached object is kept as
 * its Gson JSON; menu and job ads have one row, id 0, which is the row the DAOs read.
 */
data class ArticleEntity(
    val articleId: String,
    val articleJson: String,
    val lastModified: String? = null,
    val expirationTime: Long = System.currentTimeMillis()
)

/**
 * Pairs an article id with its lastModified value; either may be null.
 */
data class ArticleTimestamp(val articleId: String?, val lastModified: String?)

data class FrontpageEntity(
    val frontpageId: String,
    val frontpageJson: String,
    val expirationTime: Long = System.currentTimeMillis()
)

data class JobAdsEntity(
    val jobAdsJson: String,
    val expirationTime: Long = System.currentTimeMillis(),
    val jobAdsId: Int = 0
)

data class MenuEntity(
    val menuJson: String,
    val expirationTime: Long = System.currentTimeMillis(),
    val menuId: Int = 0
)

/**
 * Unlike the other rows, a podcast row keeps the episode's fields directly, plus a playback
 * position, and has no expirationTime.
 */
data class PodcastEntity(
    val episodeId: Int,
    val title: String,
    val description: String?,
    val showId: Int,
    val playbackUrl: String,
    val imageUrl: String,
    val duration: Long,
    val position: Long
)

data class ServicePageEntity(
    val servicePageId: String,
    val servicePageJson: String,
    val expirationTime: Long = System.currentTimeMillis()
)
