package app.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

import t1.g0_2;
import t1.o_2;

import v1.b_2;
import v1.c_2;

import w1.k_2;

import ug.PodcastEntity;

/**
 * Data access for PodcastEntity, looked up by integer episodeId. This class has no delete, so rows
 * are only added or replaced.
 */
public final class PodcastDaoImpl implements PodcastDao {
  public final RoomDatabase __db;

  public final o_2<PodcastEntity> __insertionAdapterOfPodcastEntity;

  public PodcastDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPodcastEntity = new o_2<PodcastEntity>(__db) {
      @Override
      public String d() {
        // Eight bind positions follow this list. The numeric fields episodeId, showId, duration
        // and position have no null branch; the four strings do.
        return "INSERT OR REPLACE INTO `PodcastEntity` (`episodeId`,`title`,`description`,`showId`,`playbackUrl`,`imageUrl`,`duration`,`position`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(k_2 statement, PodcastEntity entity) {
        statement.Z(1, entity.getEpisodeId());
        if (entity.getTitle() == null) {
          statement.F0(2);
        } else {
          statement.y(2, entity.getTitle());
        }
        if (entity.getDescription() == null) {
          statement.F0(3);
        } else {
          statement.y(3, entity.getDescription());
        }
        statement.Z(4, entity.getShowId());
        if (entity.getPlaybackUrl() == null) {
          statement.F0(5);
        } else {
          statement.y(5, entity.getPlaybackUrl());
        }
        if (entity.getImageUrl() == null) {
          statement.F0(6);
        } else {
          statement.y(6, entity.getImageUrl());
        }
        statement.Z(7, entity.getDuration());
        statement.Z(8, entity.getPosition());
      }
    };
  }

  @Override
  public void insert(final PodcastEntity podcastEntity) {
    __db.d();
    __db.e();
    try {
      // Single entity. A clash on a unique key replaces the stored row, so saving an episode again
      // overwrites every column, position included.
      __insertionAdapterOfPodcastEntity.h(podcastEntity);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public PodcastEntity getPodcast(final int episodeId) {
    // episodeId is an int bound directly and is never null, so IS matches exactly like = here.
    final String _sql = "SELECT * FROM podcastEntity WHERE episodeId IS (?)";
    final g0_2 __statement = g0_2.i(_sql, 1);
    int _argIndex = 1;
    __statement.Z(_argIndex, episodeId);
    __db.d();
    final Cursor __cursor = c_2.b(__db, __statement, false, null);
    try {
      final int _cursorIndexOfEpisodeId = b_2.e(__cursor, "episodeId");
      final int _cursorIndexOfTitle = b_2.e(__cursor, "title");
      final int _cursorIndexOfDescription = b_2.e(__cursor, "description");
      final int _cursorIndexOfShowId = b_2.e(__cursor, "showId");
      final int _cursorIndexOfPlaybackUrl = b_2.e(__cursor, "playbackUrl");
      final int _cursorIndexOfImageUrl = b_2.e(__cursor, "imageUrl");
      final int _cursorIndexOfDuration = b_2.e(__cursor, "duration");
      final int _cursorIndexOfPosition = b_2.e(__cursor, "position");
      final PodcastEntity _result;
      // Only the first row is read. Null when the episode is not stored.
      if (__cursor.moveToFirst()) {
        final int _tmpEpisodeId;
        // episodeId and showId are read as int, duration and position as long. These types must
        // match the constructor below.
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
      __statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
