package dk.jp.android.features.roomStorage

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.db.ArticleDao
import app.db.FrontpageDao
import app.db.JobAdsDao
import app.db.MenuDao
import app.db.PodcastDao
import app.db.ServicePageDao
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import dk.jp.common.JPLog

abstract class JPRoomDatabase : RoomDatabase() {

    abstract fun articleDao(): ArticleDao
    abstract fun frontpageDao(): FrontpageDao
    abstract fun jobAdsDao(): JobAdsDao
    abstract fun menuDao(): MenuDao
    abstract fun podcastDao(): PodcastDao
    abstract fun servicePageDao(): ServicePageDao

    companion object {

        @Volatile
        private var INSTANCE: JPRoomDatabase? = null

        /**
         * Returns the shared instance, or null when building fails. A failed build is logged and
         * never cached, so the next call tries again.
         */
        fun getDatabase(context: Context): JPRoomDatabase? {
            // INSTANCE is read without the lock; @Volatile makes a value written inside the lock
            // visible to threads that skip it, and a thread that waited for the lock reads it again.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: try {
                    Room.databaseBuilder(
                        context.applicationContext,
                        JPRoomDatabase::class.java,
                        "word_database"
                    )
                        .fallbackToDestructiveMigration()
                        .build()
                        .also { INSTANCE = it }
                } catch (e: Exception) {
                    // Logged rather than rethrown, so callers must handle a null database.
                    JPLog.logException(Firebase.crashlytics, "JPRoomDatabase", e, "")
                    null
                }
            }
        }
    }
}
