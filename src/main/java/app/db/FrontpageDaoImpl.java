/*
 * Caches front page rows in the FrontpageEntity table. insert writes any number of entities in one
 * transaction with INSERT OR REPLACE, deleteExpired removes rows past a cutoff through one reused
 * DELETE statement, and getFrontpage reads at most one row by id. Each method checks it is not
 * inside a suspending transaction before touching the database, and the read closes its cursor and
 * releases its pooled query in finally.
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

import dk.jp.android.features.roomStorage.entities.FrontpageEntity;

public final class FrontpageDaoImpl implements FrontpageDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<FrontpageEntity> __insertionAdapterOfFrontpageEntity;

  /**
   * One compiled DELETE shared across calls; each acquire must be matched by a release.
   */
  public final SharedSQLiteStatement __deletionAdapterOfFrontpageEntity;

  public FrontpageDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFrontpageEntity = new EntityInsertionAdapter<FrontpageEntity>(__db) {
      @Override
      public String createQuery() {
        // Bind positions in bind() follow this list: 1 frontpageId, 2 frontpageJson, 3 expirationTime.
        return "INSERT OR REPLACE INTO `FrontpageEntity` (`frontpageId`,`frontpageJson`,`expirationTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FrontpageEntity entity) {
        // A null id or JSON is stored as SQL NULL; expirationTime is a primitive long and is bound
        // directly.
        if (entity.getFrontpageId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getFrontpageId());
        }
        if (entity.getFrontpageJson() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFrontpageJson());
        }
        statement.bindLong(3, entity.getExpirationTime());
      }
    };
    this.__deletionAdapterOfFrontpageEntity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than: cutoff 500 removes a row at 499 but keeps one at 500.
        return "DELETE FROM frontpageEntity WHERE expirationTime < ?";
      }
    };
  }

  @Override
  public void insert(final FrontpageEntity... frontpageEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any entity fails, setTransactionSuccessful is skipped and endTransaction rolls back the
      // whole batch.
      __insertionAdapterOfFrontpageEntity.insert(frontpageEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteExpired(final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deletionAdapterOfFrontpageEntity.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned after the transaction ends, on success or failure, so the next deleteExpired can
      // reuse the same compiled statement.
      __deletionAdapterOfFrontpageEntity.release(_stmt);
    }
  }

  @Override
  public FrontpageEntity getFrontpage(final String id) {
    // IS rather than = lets a null id match a row whose frontpageId is NULL; with = a null
    // argument would match nothing.
    final String _sql = "SELECT * FROM FrontpageEntity WHERE frontpageId IS (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are found by name, since SELECT * fixes no order; a missing column
      // throws.
      final int _cursorIndexOfFrontpageId = CursorUtil.getColumnIndexOrThrow(_cursor, "frontpageId");
      final int _cursorIndexOfFrontpageJson = CursorUtil.getColumnIndexOrThrow(_cursor, "frontpageJson");
      final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
      final FrontpageEntity _result;
      // Only the first row is read; with no row the method returns null, so callers must handle a
      // missing front page.
      if (_cursor.moveToFirst()) {
        final String _tmpFrontpageId;
        if (_cursor.isNull(_cursorIndexOfFrontpageId)) {
          _tmpFrontpageId = null;
        } else {
          _tmpFrontpageId = _cursor.getString(_cursorIndexOfFrontpageId);
        }
        final String _tmpFrontpageJson;
        if (_cursor.isNull(_cursorIndexOfFrontpageJson)) {
          _tmpFrontpageJson = null;
        } else {
          _tmpFrontpageJson = _cursor.getString(_cursorIndexOfFrontpageJson);
        }
        final long _tmpExpirationTime;
        _tmpExpirationTime = _cursor.getLong(_cursorIndexOfExpirationTime);
        _result = new FrontpageEntity(_tmpFrontpageId,_tmpFrontpageJson,_tmpExpirationTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query goes back to the pool here and must not be touched afterwards.
      _statement.release();
    }
  }

  /**
   * Returns an immutable empty list, so no converter class is listed for this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
