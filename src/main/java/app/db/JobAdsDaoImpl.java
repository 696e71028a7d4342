/*
 * Keeps job ads rows in JobAdsEntity. insert writes one entity with INSERT OR REPLACE inside a
 * transaction, deleteExpired drops rows whose expiration lies before a cutoff through a reused
 * DELETE statement, and get reads back the row whose jobAdsId is 0. Every database call first
 * checks that it is not inside a suspending transaction, and the read releases its cursor and
 * pooled query in finally.
 */
package app.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import dk.jp.android.features.roomStorage.entities.JobAdsEntity;

public final class JobAdsDaoImpl implements JobAdsDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<JobAdsEntity> __insertionAdapterOfJobAdsEntity;

  public final SharedSQLiteStatement __deletionAdapterOfJobAdsEntity;

  public JobAdsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfJobAdsEntity = new EntityInsertionAdapter<JobAdsEntity>(__db) {
      @Override
      public String createQuery() {
        // Here the id comes last: 1 jobAdsJson, 2 expirationTime, 3 jobAdsId. bind() binds in this
        // order.
        return "INSERT OR REPLACE INTO `JobAdsEntity` (`jobAdsJson`,`expirationTime`,`jobAdsId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, JobAdsEntity entity) {
        // Only the JSON can be null; expirationTime and the id are bound as longs at 2 and 3,
        // matching the column list above.
        if (entity.getJobAdsJson() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getJobAdsJson());
        }
        statement.bindLong(2, entity.getExpirationTime());
        statement.bindLong(3, entity.getJobAdsId());
      }
    };
    this.__deletionAdapterOfJobAdsEntity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Cutoff 2000 deletes a row at 1999 and keeps one at 2000.
        return "DELETE FROM JobAdsEntity WHERE expirationTime < ?";
      }
    };
  }

  @Override
  public void insert(final JobAdsEntity jobAdsEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failed insert skips setTransactionSuccessful, so endTransaction rolls it back and
      // nothing is stored.
      __insertionAdapterOfJobAdsEntity.insert(jobAdsEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteExpired(final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deletionAdapterOfJobAdsEntity.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction, on every path, so the shared statement is free for the
      // next acquire.
      __deletionAdapterOfJobAdsEntity.release(_stmt);
    }
  }

  @Override
  public JobAdsEntity get() {
    // The id is a literal in the SQL, so the query takes no arguments and acquire gets a count of
    // 0; only the row with jobAdsId 0 can come back.
    final String _sql = "SELECT * FROM JobAdsEntity WHERE jobAdsId IS (0)";
    final RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor __cursor = DBUtil.query(__db, __statement, false, null);
    try {
      final int _cursorIndexOfJobAdsJson = CursorUtil.getColumnIndexOrThrow(__cursor, "jobAdsJson");
      final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(__cursor, "expirationTime");
      final int _cursorIndexOfJobAdsId = CursorUtil.getColumnIndexOrThrow(__cursor, "jobAdsId");
      final JobAdsEntity _result;
      // With no such row, get returns null.
      if (__cursor.moveToFirst()) {
        final String _tmpJobAdsJson;
        if (__cursor.isNull(_cursorIndexOfJobAdsJson)) {
          _tmpJobAdsJson = null;
        } else {
          _tmpJobAdsJson = __cursor.getString(_cursorIndexOfJobAdsJson);
        }
        final long _tmpExpirationTime;
        _tmpExpirationTime = __cursor.getLong(_cursorIndexOfExpirationTime);
        final int _tmpJobAdsId;
        // The id is read with getInt, matching the int the constructor takes, while expirationTime
        // uses getLong.
        _tmpJobAdsId = __cursor.getInt(_cursorIndexOfJobAdsId);
        _result = new JobAdsEntity(_tmpJobAdsJson,_tmpExpirationTime,_tmpJobAdsId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      __cursor.close();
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
