/*
 * Declares DAO contracts for cached articles, frontpages, job ads, menus, podcasts and service
 * pages. Only the DAOs that extend RoomDao can have expired rows purged; menus and podcasts have
 * no such call. ArticleDao adds default map views built on top of its list queries.
 */
package app.db

import dk.jp.android.features.roomStorage.entities.ArticleEntity
import dk.jp.android.features.roomStorage.entities.ArticleTimestamp
import dk.jp.android.features.roomStorage.entities.FrontpageEntity
import dk.jp.android.features.roomStorage.entities.JobAdsEntity
import dk.jp.android.features.roomStorage.entities.MenuEntity
import dk.jp.android.features.roomStorage.entities.PodcastEntity
import dk.jp.android.features.roomStorage.entities.ServicePageEntity

/** The DAOs whose table is emptied by BffService.clearRoomTables: rows expiring before [timestamp] go. */
interface RoomDao {
    fun deleteExpired(timestamp: Long)
}

interface ArticleDao : RoomDao {
    fun insert(vararg articleEntities: ArticleEntity)
    fun getArticles(ids: Set<String>): List<ArticleEntity>
    fun getArticleTimestamps(ids: Set<String>): List<ArticleTimestamp>
    /**
     * Keys the rows by articleId. If two rows share an id, associateBy keeps the later one in the
     * list.
     */
    fun getArticleMap(ids: Set<String>): Map<String, ArticleEntity> = getArticles(ids).associateBy { it.articleId }
    /**
     * Rows with a null articleId are dropped before keying, so the non-null assertion in the key
     * selector cannot throw.
     */
    fun getArticleTimestampMap(ids: Set<String>): Map<String, ArticleTimestamp> =
        getArticleTimestamps(ids).filter { it.articleId != null }.associateBy { it.articleId!! }
}

interface FrontpageDao : RoomDao {
    fun insert(vararg frontpageEntities: FrontpageEntity)
    fun getFrontpage(id: String?): FrontpageEntity?
}

interface JobAdsDao : RoomDao {
    fun insert(jobAdsEntity: JobAdsEntity)
    fun get(): JobAdsEntity?
}

interface MenuDao {
    fun insert(vararg menuEntities: MenuEntity)
    fun get(): MenuEntity?
}

interface PodcastDao {
    fun insert(podcastEntity: PodcastEntity)
    fun getPodcast(episodeId: Int): PodcastEntity?
}

interface ServicePageDao : RoomDao {
    fun insert(vararg servicePageEntities: ServicePageEntity)
    fun getServicePage(id: String?): ServicePageEntity?
}
