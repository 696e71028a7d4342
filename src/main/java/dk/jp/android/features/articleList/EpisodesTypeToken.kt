/*
 * Supplies Gson with the SpreakerShowEpisodes type used by DownloadEpisodesTask.
 */
package dk.jp.android.features.articleList

import com.google.gson.reflect.TypeToken
import dk.jp.android.features.mediaPlayer.podcast.entities.SpreakerShowEpisodes

class EpisodesTypeToken : TypeToken<SpreakerShowEpisodes>()
