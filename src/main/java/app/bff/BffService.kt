/*
 * Fetches articles, frontpages, job ads, the menu, service pages and search results, using a Room
 * cache as an offline store. Most fetch methods follow the same path: unless the sync method is
 * ONLINE_ONLY they first read the cache on the IO dispatcher, return it if it is good enough or
 * the method is OFFLINE_ONLY, and otherwise make an HTTPS GET and write the response back to Room.
 * Cache reads decode stored JSON with one shared Gson instance, and errors are logged to
 * Crashlytics and turned into a null or skipped entry. Cache writes for articles and service pages
 * run in separate launched coroutines that are not awaited, while frontpage and menu writes run
 * inside the fetching coroutine before its result is returned.
 */
package app.bff

import app.article.Article
import app.article.JobAd
import app.article.ServicePage
import app.db.RoomDao
import dk.jp.android.features.roomStorage.entities.ArticleEntity
import dk.jp.android.features.roomStorage.entities.ArticleTimestamp
import dk.jp.android.features.roomStorage.entities.FrontpageEntity
import dk.jp.android.features.roomStorage.entities.MenuEntity
import dk.jp.android.features.roomStorage.entities.ServicePageEntity
import app.helpers.extractId
import app.helpers.extractServiceId
import app.helpers.nullIfEmpty
import app.network.addParam
import app.network.httpsGet
import app.repository.SyncMethod
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dk.jp.android.app.JpApplication
import dk.jp.android.features.roomStorage.JPRoomDatabase
import dk.jp.common.JPLog
import frontpage.Frontpage
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.menu.MenuData
import okhttp3.HttpUrl
import okhttp3.Request
import search.SearchResult

/**
 * Stateless singleton; its fields are shared by every method and nested type, and each database
 * access goes through getRoomDBInstance.
 */
object BffService {

	val TAG: String = BffService::class.java.simpleName

	/**
	 * One Gson instance serves every JSON encode and decode of cached entities.
	 */
	val GSON = Gson()
	val crashlytics: FirebaseCrashlytics = Firebase.crashlytics

	fun fetchArticlesAsync(
			coroutineScope: CoroutineScope,
			articleIds: Set<String>,
			syncMethod: SyncMethod
	) : Deferred<Map<String, Article>?>? {
		// Cache lookups use the extracted ids, and the chain returns null without starting a
		// coroutine when it yields null.
		val ids = articleIds.map { it.extractId(true) }.nullIfEmpty()?.filterNotNull()?.toSet() ?: return null
		return coroutineScope.async(Dispatchers.IO) {
			val fromRoom = if (syncMethod == SyncMethod.ONLINE_ONLY) null else getArticlesFromRoomOrNullAsync(ids, coroutineScope)?.await()
			// For ids {a, b} and a cache holding only a, the containsAll check fails and the
			// network is asked. OFFLINE_ONLY returns whatever the cache gave, even a partial map
			// or null.
			if (syncMethod == SyncMethod.OFFLINE_ONLY || (fromRoom != null && fromRoom.keys.containsAll(ids))) {
				fromRoom
			} else {
				val fromNetwork = try {
					val builder = HttpUrl.Builder()
							.scheme("https")
							.host("app-bff.publisher.example")
							.addPathSegment("articles")
					// Each raw entry of articleIds becomes its own repeated articleId query
					// parameter.
					for (articleId in articleIds) {
						builder.addQueryParameter("articleId", articleId)
					}
					builder.addQueryParameter("siteName", "finans").build().httpsGet<Map<String, Article>>()
				} catch (e: Exception) {
					JPLog.logException(crashlytics, TAG, e)
					null
				}
				if (fromNetwork != null) {
					// The write is launched, not awaited, so the caller can get the map before
					// Room holds it.
					storeArticles(fromNetwork, coroutineScope)
				}
				// If the request throws or returns null, the possibly partial cache is returned
				// instead.
				fromNetwork ?: fromRoom
			}
		}
	}

	fun searchAsync(coroutineScope: CoroutineScope, query: String, inPath: Boolean = false): Deferred<SearchResult?>? {
		val builder = HttpUrl.Builder()
				.scheme("https")
				.host("app-bff.publisher.example")
				.addPathSegment("search")
		if (inPath) {
			// Everything before the first "/?" becomes path segments, so "a/b/?x=1" yields the
			// path search/a/b and the rest of the query is dropped.
			builder.addPathSegments(query.substringBefore("/?"))
		} else {
			builder.addQueryParameter("query", query)
			// Outside path mode, paging is fixed at offset 0 and 30 rows.
			builder.addParam("offset", "0")
			builder.addParam("rows", "30")
		}
		val url = builder.addQueryParameter("siteName", "finans").build()
		// This catch only sees exceptions thrown while the coroutine is created. A failure inside
		// the request surfaces when the Deferred is awaited.
		return try {
			// The callbacks passed to the request do nothing; the result comes only from the
			// Deferred.
			val onFailure: (Exception) -> Unit = {}
			val onResponse: (SearchResult?) -> Unit = {}
			val requestBuilder = Request.Builder()
			coroutineScope.async(Dispatchers.IO) {
				url.httpsGet<SearchResult>(coroutineScope, requestBuilder, onFailure, onResponse)
			}
		} catch (e: Exception) {
			crashlytics.setCustomKey("url", url.toString())
			JPLog.logException(crashlytics, TAG, e, "")
			null
		}
	}

	internal fun getRoomDBInstance() : JPRoomDatabase? {
		// Uses the application context, so the database does not depend on any activity.
		return JPRoomDatabase.getDatabase(JpApplication.getInstance().applicationContext)
	}

	/**
	 * Adds one frontpageId parameter per id to the given builder and returns that same builder; an
	 * empty set adds none.
	 */
	fun applyFrontpageIds(builder: HttpUrl.Builder, frontpageIds: Set<String>): HttpUrl.Builder {
		for (frontpageId in frontpageIds) {
			builder.addQueryParameter("frontpageId", frontpageId)
		}
		return builder
	}

	/**
	 * Returns null only when there is no database. Otherwise it returns a map holding each id that
	 * had an entity with non-null, parseable JSON.
	 */
	private fun getFrontpagesFromRoomAsync(ids: Set<String>, coroutineScope: CoroutineScope): Deferred<Map<String, Frontpage>?> = coroutineScope.async(Dispatchers.IO) {
		val database = getRoomDBInstance()
		if (database == null) {
			null
		} else {
			val frontpages = ConcurrentHashMap<String, Frontpage>()
			try {
				for (frontpageId in ids) {
					// A missing row skips that id instead of ending the loop.
					val entity = database.frontpageDao().getFrontpage(frontpageId) ?: continue
					try {
						val json = entity.frontpageJson
						val frontpage: Frontpage? = if (json != null) {
							try {
								GSON.fromJson<Frontpage>(json, object : TypeToken<Frontpage>() {}.type)
							} catch (e: Exception) {
								JPLog.logException(crashlytics, TAG, e, "")
								null
							}
						} else {
							null
						}
						if (frontpage == null) {
							continue
						}
						frontpages[frontpageId] = frontpage
					} catch (e: Exception) {
						JPLog.logException(crashlytics, TAG, e)
					}
				}
			} catch (e: Exception) {
				JPLog.logException(crashlytics, TAG, e)
			}
			frontpages
		}
	}

	/**
	 * The try only covers starting the coroutine; errors inside it show up at await.
	 */
	fun loadFrontpagesOrNullAsync(ids: Set<String>, coroutineScope: CoroutineScope): Deferred<Map<String, Frontpage>?>? = try {
		getFrontpagesFromRoomAsync(ids, coroutineScope)
	} catch (e: Exception) {
		null
	}

	fun fetchFrontpagesAsync(
		coroutineScope: CoroutineScope,
		menu: MenuData,
		syncMethod: SyncMethod
	): Deferred<Map<String, Frontpage>?> {
		val frontpageIds: Set<String> = menu.getFrontpageIds()

		return coroutineScope.async(Dispatchers.IO) {
			val fromRoom = if (syncMethod == SyncMethod.ONLINE_ONLY) null else loadFrontpagesOrNullAsync(frontpageIds, coroutineScope)?.await()
			// As with articles, the cache is used only when it covers every frontpage id. On
			// network failure the possibly partial cache is returned. Fetched frontpages are written
			// back to Room, so an offline sync finds them.
			if (syncMethod == SyncMethod.OFFLINE_ONLY || (fromRoom != null && fromRoom.keys.containsAll(frontpageIds))) {
				fromRoom
			} else {
				try {
					val builder = HttpUrl.Builder()
							.scheme("https")
							.host("app-bff.publisher.example")
							.addPathSegment("frontpages")
					// The cache writer runs synchronously here, so the frontpages are in Room
					// before the Deferred completes. A null response returns null, not the cache;
					// only an exception falls back to fromRoom.
					applyFrontpageIds(builder, frontpageIds)
							.addQueryParameter("siteName", "finans")
							.build()
							.httpsGet<Map<String, Frontpage>>()
							?.also { FrontpageRoomCacheWriter(it) }
				} catch (e: Exception) {
					JPLog.logException(crashlytics, TAG, e)
					fromRoom
				}
			}
		}
	}

	/**
	 * Returns null when there is no database, no stored row, no JSON or the JSON fails to parse.
	 */
	private fun getJobAdsFromRoomAsync(coroutineScope: CoroutineScope): Deferred<List<JobAd>?> = coroutineScope.async(Dispatchers.IO) {
		val database = getRoomDBInstance()
		var jobAds: List<JobAd>? = null
		if (database != null) {
			try {
				val json = database.jobAdsDao().get()?.jobAdsJson
				jobAds = if (json != null) {
					try {
						GSON.fromJson<List<JobAd>>(json, object : TypeToken<List<JobAd>>() {}.type)
					} catch (e: Exception) {
						JPLog.logException(crashlytics, TAG, e, "")
						null
					}
				} else {
					null
				}
			} catch (e: Exception) {
				JPLog.logException(crashlytics, TAG, e, "")
			}
		}
		jobAds
	}

	fun loadJobAdsFromRoomOrNull(coroutineScope: CoroutineScope): Deferred<List<JobAd>?>? = try {
		getJobAdsFromRoomAsync(coroutineScope)
	} catch (e: Exception) {
		null
	}

	fun fetchJobAdsAsync(coroutineScope: CoroutineScope, syncMethod: SyncMethod) : Deferred<List<JobAd>?> {
		return coroutineScope.async(Dispatchers.IO) {
			val fromRoom = if (syncMethod == SyncMethod.ONLINE_ONLY) null else loadJobAdsFromRoomOrNull(coroutineScope)?.await()
			// Any non-null cached list is accepted, including an empty one, so the network is
			// asked only when the cache gave nothing.
			if (syncMethod == SyncMethod.OFFLINE_ONLY || fromRoom != null) {
				fromRoom
			} else {
				try {
					HttpUrl.Builder()
							.scheme("https")
							.host("app-bff.publisher.example")
							.addPathSegment("jobs")
							.addQueryParameter("siteName", "finans")
							.build()
							.httpsGet<List<JobAd>>()
							?.also { JobAdsRoomCacheWriter(it) }
				} catch (e: Exception) {
					JPLog.logException(crashlytics, TAG, e)
					null
				}
			}
		}
	}

	fun fetchMenuAsync(coroutineScope: CoroutineScope, syncMethod: SyncMethod): Deferred<MenuData?> {
		// Local helper that captures the caller's scope. It yields null on no database, no row,
		// null JSON or a parse failure.
		fun getMenuFromRoomAsync(): Deferred<MenuData?> = coroutineScope.async(Dispatchers.IO) {
			val database = getRoomDBInstance()
			var menu: MenuData? = null
			if (database != null) {
				try {
					val entity = database.menuDao().get()
					if (entity != null) {
						val json = entity.menuJson
						menu = if (json != null) {
							try {
								GSON.fromJson<MenuData>(json, object : TypeToken<MenuData>() {}.type)
							} catch (e: Exception) {
								JPLog.logException(crashlytics, TAG, e, "")
								null
							}
						} else {
							null
						}
					}
				} catch (e: Exception) {
					JPLog.logException(crashlytics, TAG, e, "")
				}
			}
			menu
		}

		fun getMenuFromRoomOrNullAsync(): Deferred<MenuData?>? = try {
			getMenuFromRoomAsync()
		} catch (e: Exception) {
			null
		}

		return coroutineScope.async(Dispatchers.IO) {
			val fromRoom = if (syncMethod == SyncMethod.ONLINE_ONLY) null else getMenuFromRoomOrNullAsync()?.await()
			// Any cached menu is used as is. A fetched menu is stored for the next offline sync.
			if (syncMethod == SyncMethod.OFFLINE_ONLY || fromRoom != null) {
				fromRoom
			} else {
				try {
					HttpUrl.Builder()
							.scheme("https")
							.host("app-bff.publisher.example")
							.addPathSegment("menu")
							.addQueryParameter("siteName", "finans")
							.build()
							.httpsGet<MenuData>()
							?.also { cacheMenu(it) }
				} catch (e: Exception) {
					JPLog.logException(crashlytics, TAG, e)
					null
				}
			}
		}
	}

	/**
	 * With the default OFFLINE_WITH_FALLBACK, a cached page wins and the network is only a
	 * fallback.
	 */
	fun fetchServicePageAsync(coroutineScope: CoroutineScope, servicePageId: String, syncMethod: SyncMethod = SyncMethod.OFFLINE_WITH_FALLBACK): Deferred<ServicePage?>? {
		// Returns null at once, without any coroutine, when no service id can be extracted.
		val serviceId = servicePageId.extractServiceId() ?: return null

		// Each id is read and parsed in its own try, so one bad row only drops that id from the
		// map.
		fun getServicePagesFromRoomAsync(ids: List<String>): Deferred<Map<String, ServicePage>> = coroutineScope.async(Dispatchers.IO) {
			val servicePages = ConcurrentHashMap<String, ServicePage>()
			val database = getRoomDBInstance()
			if (database != null) {
				for (id in ids) {
					try {
						val entity = database.servicePageDao().getServicePage(id) ?: continue
						try {
							val json = entity.servicePageJson
							val servicePage: ServicePage? = if (json != null) {
								try {
									GSON.fromJson<ServicePage>(json, object : TypeToken<ServicePage>() {}.type)
								} catch (e: Exception) {
									JPLog.logException(crashlytics, TAG, e, "")
									null
								}
							} else {
								null
							}
							if (servicePage == null) {
								continue
							}
							// Keyed by the id looked up, the serviceId the page was inserted under.
							servicePages[id] = servicePage
						} catch (e: Exception) {
							JPLog.logException(crashlytics, TAG, e)
						}
					} catch (e: Exception) {
						JPLog.logException(crashlytics, TAG, e)
					}
				}
			}
			servicePages
		}

		fun getServicePagesFromRoomOrNullAsync(ids: List<String>): Deferred<Map<String, ServicePage>>? = try {
			getServicePagesFromRoomAsync(ids)
		} catch (e: Exception) {
			null
		}

		fun getServicePageFromRoomOrNullAsync(): Deferred<ServicePage?>? = try {
			// No dispatcher is given here; the database work itself runs in the IO coroutine
			// awaited inside.
			coroutineScope.async {
				getServicePagesFromRoomOrNullAsync(listOf(serviceId))?.await()?.get(serviceId)
			}
		} catch (e: Exception) {
			null
		}

		// Runs as a launched, unawaited coroutine, so the fetched page is returned before it is
		// stored. A null page or failed serialization stores nothing.
		fun insertServicePagesInRoom(servicePage: ServicePage?) {
			coroutineScope.launch(Dispatchers.IO) {
				val database = getRoomDBInstance()
				if (database != null) {
					try {
						var json: String? = null
						if (servicePage != null) {
							try {
								json = GSON.toJson(servicePage, object : TypeToken<ServicePage>() {}.type)
							} catch (e: Exception) {
								// Fall back to serializing without the explicit type
								try {
									JPLog.logException(crashlytics, TAG, e)
									json = GSON.toJson(servicePage)
								} catch (e2: Exception) {
									JPLog.logException(crashlytics, TAG, e2, "")
								}
							}
						}
						if (json != null) {
							// Stored under serviceId, the same key
							// getServicePageFromRoomOrNullAsync reads back.
							database.servicePageDao().insert(ServicePageEntity(serviceId, json))
						}
					} catch (e: Exception) {
						JPLog.logException(crashlytics, TAG, e)
					}
				}
			}
		}

		return coroutineScope.async(Dispatchers.IO) {
			val fromRoom = if (syncMethod == SyncMethod.ONLINE_ONLY) null else getServicePageFromRoomOrNullAsync()?.await()
			if (syncMethod == SyncMethod.OFFLINE_ONLY || fromRoom != null) {
				fromRoom
			} else {
				val result = try {
					HttpUrl.Builder()
							.scheme("https")
							.host("app-bff.publisher.example")
							.addPathSegment("service")
							.addPathSegment(serviceId)
							.addQueryParameter("siteName", "finans")
							.build()
							.httpsGet<ServicePage>()
				} catch (e: Exception) {
					JPLog.logException(crashlytics, TAG, e)
					null
				}
				// Only a non-null response is stored. An exception or a null response makes the
				// whole call return null, since fromRoom was already null or skipped.
				if (result != null) {
					insertServicePagesInRoom(result)
				}
				result
			}
		}
	}

	fun clearRoomTables(coroutineScope: CoroutineScope) {
		val database = getRoomDBInstance()
		if (database != null) {
			// Covers the article, frontpage, job ad and service page DAOs. The menu DAO is not in
			// this list.
			for (dao in listOf(database.articleDao(),
					database.frontpageDao(),
					database.jobAdsDao(),
					database.servicePageDao()
			)) {
				// Each table gets its own launched coroutine, so this returns before any deletion
				// finishes and the tables are cleared in no set order.
				clearTable(coroutineScope, dao)
			}
		}
	}

	private fun clearTable(coroutineScope: CoroutineScope, dao: RoomDao) {
		coroutineScope.launch(Dispatchers.IO) {
			// Passes the largest possible Long as the argument.
			dao.deleteExpired(Long.MAX_VALUE)
		}
	}

	private fun getArticleEntitiesAsync(ids: Set<String>, coroutineScope: CoroutineScope): Deferred<Map<String, ArticleEntity>> = coroutineScope.async(Dispatchers.IO) {
		val entities = ConcurrentHashMap<String, ArticleEntity>()
		val database = getRoomDBInstance()
		if (database != null) {
			for (id in ids) {
				// Queries one id at a time with a one-element set; ids without a row are left out
				// of the map.
				database.articleDao().getArticleMap(setOf(id))[id]?.let { entities[id] = it }
			}
		}
		entities
	}

	private fun getArticleTimestampsAsync(ids: Set<String>, coroutineScope: CoroutineScope): Deferred<Map<String, ArticleTimestamp>> = coroutineScope.async(Dispatchers.IO) {
		val timestamps = ConcurrentHashMap<String, ArticleTimestamp>()
		val database = getRoomDBInstance()
		if (database != null) {
			for (id in ids) {
				database.articleDao().getArticleTimestampMap(setOf(id))[id]?.let { timestamps[id] = it }
			}
		}
		timestamps
	}

	private fun getArticlesFromRoomAsync(ids: Set<String>, coroutineScope: CoroutineScope): Deferred<Map<String, Article>> = coroutineScope.async(Dispatchers.IO) {
		val entities = getArticleEntitiesAsync(ids, coroutineScope).await()
		// The timestamp query starts only after the entity query has finished, so the two run one
		// after the other.
		val timestamps = getArticleTimestampsAsync(ids, coroutineScope).await()
		val articles = ConcurrentHashMap<String, Article>()
		for ((id, entity) in entities) {
			// Only articles with a stored timestamp are used from the cache
			if (id !in timestamps) {
				continue
			}
			try {
				val json = entity.articleJson
				// A row whose JSON decodes to null is skipped; a parse exception is logged and the
				// loop goes on.
				val article = GSON.fromJson<Article>(json, object : TypeToken<Article>() {}.type) ?: continue
				articles[id] = article
			} catch (e: Exception) {
				JPLog.logException(crashlytics, TAG, e)
			}
		}
		articles
	}

	/**
	 * Only catches failures in starting the coroutine, not in the reads it performs.
	 */
	private fun getArticlesFromRoomOrNullAsync(ids: Set<String>, coroutineScope: CoroutineScope): Deferred<Map<String, Article>>? = try {
		getArticlesFromRoomAsync(ids, coroutineScope)
	} catch (e: Exception) {
		null
	}

	private fun storeArticles(articles: Map<String, Article>, coroutineScope: CoroutineScope) {
		coroutineScope.launch(Dispatchers.IO) {
			// Without a database the coroutine ends and nothing is stored.
			val database = getRoomDBInstance() ?: return@launch
			articles.forEach { (articleId, article) ->
				try {
					// Each insert has its own try, so one failed article does not stop the rest.
					database.articleDao().insert(ArticleEntity(articleId, GSON.toJson(article)))
				} catch (e: Exception) {
					JPLog.logException(crashlytics, TAG, e)
				}
			}
		}
	}

	/**
	 * Function object that turns fetched frontpages into entities and inserts them in one batch
	 * call. It returns null when no entity could be built or there is no database, and Unit after
	 * the insert was attempted, even if it failed.
	 */
	object FrontpageRoomCacheWriter : (Map<String, Frontpage>) -> Unit? {
		override fun invoke(result: Map<String, Frontpage>): Unit? {
			return result.mapNotNull { (key, value) ->
				try {
					val json: String? = try {
						GSON.toJson(value, object : TypeToken<Frontpage>() {}.type)
					} catch (e: Exception) {
						// Retry without the explicit type
						try {
							JPLog.logError(crashlytics, TAG, e)
							GSON.toJson(value)
						} catch (e2: Exception) {
							JPLog.logException(crashlytics, TAG, e2, "")
							null
						}
					}
					// A frontpage whose JSON could not be produced is dropped by mapNotNull
					// instead of failing the batch.
					json?.let { FrontpageEntity(key, it) }
				} catch (e: Exception) {
					JPLog.logException(crashlytics, TAG, e, "")
					null
				}
			}.nullIfEmpty()?.let {
				val entities = it.toTypedArray()
				getRoomDBInstance()?.let { database ->
					try {
						database.frontpageDao().insert(*entities)
					} catch (e: Exception) {
						JPLog.logError(crashlytics, TAG, e)
					}
					Unit
				}
			}
		}
	}

	/**
	 * Holds a scope and an id set so the cache load can be started later; each invoke starts a
	 * fresh load through loadFrontpagesOrNullAsync.
	 */
	class FrontpageOfflineCacheSupplier(private val scope: CoroutineScope,
	                           private val frontpageIds: Set<String>) : () -> Deferred<Map<String, Frontpage>?>? {
		override fun invoke(): Deferred<Map<String, Frontpage>?>? {
			return loadFrontpagesOrNullAsync(frontpageIds, scope)
		}
	}

	/**
	 * Runs on the caller's thread, which in fetchMenuAsync is the IO coroutine. A null menu or
	 * failed serialization stores nothing, and insert errors are logged rather than rethrown.
	 */
	private fun cacheMenu(menu: MenuData?) {
		val json = if (menu == null) {
			null
		} else {
			try {
				GSON.toJson(menu, object : TypeToken<MenuData>() {}.type)
			} catch (ex: Exception) {
				// Retry without the explicit type before giving up
				try {
					JPLog.logException(crashlytics, TAG, ex)
					GSON.toJson(menu)
				} catch (e: Exception) {
					JPLog.logException(crashlytics, TAG, e, "")
					null
				}
			}
		}
		json?.let { cacheJson ->
			getRoomDBInstance()?.let { db ->
				try {
					db.menuDao().insert(MenuEntity(cacheJson))
				} catch (e: Exception) {
					JPLog.logException(crashlytics, TAG, e)
				}
			}
		}
	}
}
