/*
 * Saves and loads podcast episode rows in PodcastEntity. insert writes one entity with INSERT OR
 * REPLACE inside a transaction, so a row that conflicts on a key is overwritten with the new
 * fields, and getPodcast reads one episode back by episodeId. The column order of the INSERT, the
 * positions bind uses and the argument order passed to the constructor after the read all have to
 * line up across the eight fields.
 */
package app.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertionAdapter;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import dk.jp.android.features.roomStorage.entities.PodcastEntity;

public final class PodcastDaoImpl implements PodcastDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<PodcastEntity> __insertionAdapterOfPodcastEntity;

  public PodcastDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPodcastEntity = new EntityInsertionAdapter<PodcastEntity>(__db) {
      @Override
      public String createQuery() {
        // Bind positions follow this list: 1 episodeId, 2 title, 3 description, 4 showId, 5
        // playbackUrl, 6 imageUrl, 7 duration, 8 position.
        return "INSERT OR REPLACE INTO `PodcastEntity` (`episodeId`,`title`,`description`,`showId`,`playbackUrl`,`imageUrl`,`duration`,`position`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PodcastEntity entity) {
        // Numeric fields (episodeId, showId, duration, position) are bound directly; only the four
        // text fields get a null check and become SQL NULL when absent.
        statement.bindLong(1, entity.getEpisodeId());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDescription());
        }
        statement.bindLong(4, entity.getShowId());
        if (entity.getPlaybackUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPlaybackUrl());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getImageUrl());
        }
        statement.bindLong(7, entity.getDuration());
        statement.bindLong(8, entity.getPosition());
      }
    };
  }

  @Override
  public void insert(final PodcastEntity podcastEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failed insert skips setTransactionSuccessful, so endTransaction rolls it back.
      __insertionAdapterOfPodcastEntity.insert(podcastEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PodcastEntity getPodcast(final int episodeId) {
    // The argument is a primitive int and is never null, so IS here behaves like =.
    final String _sql = "SELECT * FROM podcastEntity WHERE episodeId IS (?)";
    final RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int episodeId is widened to a long for binding.
    __statement.bindLong(_argIndex, episodeId);
    __db.assertNotSuspendingTransaction();
    final Cursor __cursor = DBUtil.query(__db, __statement, false, null);
    try {
      // Positions are found by name for all eight columns before reading; a missing column throws.
      final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(__cursor, "episodeId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(__cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(__cursor, "description");
      final int _cursorIndexOfShowId = CursorUtil.getColumnIndexOrThrow(__cursor, "showId");
      final int _cursorIndexOfPlaybackUrl = CursorUtil.getColumnIndexOrThrow(__cursor, "playbackUrl");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(__cursor, "imageUrl");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(__cursor, "duration");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(__cursor, "position");
      final PodcastEntity _result;
      // Only the first matching row is mapped; no match returns null.
      if (__cursor.moveToFirst()) {
        final int _tmpEpisodeId;
        // episodeId and showId are read with getInt, duration and position with getLong, following
        // the constructor's parameter types.
        _tmpEpisodeId = __cursor.getInt(_cursorIndexOfEpisodeId);
        final String _tmpTitle;
        if (__cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = __cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpDescription;
        if (__cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = __cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpShowId;
        _tmpShowId = __cursor.getInt(_cursorIndexOfShowId);
        final String _tmpPlaybackUrl;
        if (__cursor.isNull(_cursorIndexOfPlaybackUrl)) {
          _tmpPlaybackUrl = null;
        } else {
          _tmpPlaybackUrl = __cursor.getString(_cursorIndexOfPlaybackUrl);
        }
        final String _tmpImageUrl;
        if (__cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = __cursor.getString(_cursorIndexOfImageUrl);
        }
        final long _tmpDuration;
        _tmpDuration = __cursor.getLong(_cursorIndexOfDuration);
        final long _tmpPosition;
        _tmpPosition = __cursor.getLong(_cursorIndexOfPosition);
        _result = new PodcastEntity(_tmpEpisodeId,_tmpTitle,_tmpDescription,_tmpShowId,_tmpPlaybackUrl,_tmpImageUrl,_tmpDuration,_tmpPosition);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      __cursor.close();
      // The pooled query is returned here, after the cursor is closed, and must not be used again.
      __statement.release();
    }
  }

  /**
   * Returns an immutable empty list, so no converter class is listed for this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
