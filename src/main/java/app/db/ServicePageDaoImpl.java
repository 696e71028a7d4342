/*
 * Caches service page rows in ServicePageEntity. insert writes any number of entities with INSERT
 * OR REPLACE in one transaction, deleteExpired removes rows with an expiration before a cutoff
 * through one shared DELETE statement, and getServicePage reads at most one row by id. Each method
 * checks it is not inside a suspending transaction first, and the read closes its cursor and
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

import dk.jp.android.features.roomStorage.entities.ServicePageEntity;

public final class ServicePageDaoImpl implements ServicePageDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<ServicePageEntity> __insertionAdapterOfServicePageEntity;

  /**
   * One compiled DELETE reused across calls; each acquire must be paired with a release.
   */
  public final SharedSQLiteStatement __deletionAdapterOfServicePageEntity;

  public ServicePageDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServicePageEntity = new EntityInsertionAdapter<ServicePageEntity>(__db) {
      @Override
      public String createQuery() {
        // Bind positions in bind() follow this list: 1 servicePageId, 2 servicePageJson, 3
        // expirationTime.
        return "INSERT OR REPLACE INTO `ServicePageEntity` (`servicePageId`,`servicePageJson`,`expirationTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ServicePageEntity entity) {
        // A null id or JSON becomes SQL NULL; expirationTime is a primitive long and is bound as
        // is.
        if (entity.getServicePageId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getServicePageId());
        }
        if (entity.getServicePageJson() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getServicePageJson());
        }
        statement.bindLong(3, entity.getExpirationTime());
      }
    };
    this.__deletionAdapterOfServicePageEntity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than: cutoff 300 deletes a row at 299 and keeps one at 300.
        return "DELETE FROM servicePageEntity WHERE expirationTime < ?";
      }
    };
  }

  @Override
  public void insert(final ServicePageEntity... servicePageEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole batch commits together; if any entity throws, endTransaction rolls back every
      // row of this call.
      __insertionAdapterOfServicePageEntity.insert(servicePageEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteExpired(final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deletionAdapterOfServicePageEntity.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction on success or failure, so the next acquire can reuse the
      // compiled statement.
      __deletionAdapterOfServicePageEntity.release(_stmt);
    }
  }

  @Override
  public ServicePageEntity getServicePage(final String id) {
    // IS instead of = lets a null id match a row whose servicePageId is NULL.
    final String _sql = "SELECT * FROM servicePageEntity WHERE servicePageId IS (?)";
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
      // Column positions are found by name, as SELECT * fixes no order; a missing column throws.
      final int _cursorIndexOfServicePageId = CursorUtil.getColumnIndexOrThrow(_cursor, "servicePageId");
      final int _cursorIndexOfServicePageJson = CursorUtil.getColumnIndexOrThrow(_cursor, "servicePageJson");
      final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
      final ServicePageEntity _result;
      // Only the first row is read; with no row the method returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpServicePageId;
        if (_cursor.isNull(_cursorIndexOfServicePageId)) {
          _tmpServicePageId = null;
        } else {
          _tmpServicePageId = _cursor.getString(_cursorIndexOfServicePageId);
        }
        final String _tmpServicePageJson;
        if (_cursor.isNull(_cursorIndexOfServicePageJson)) {
          _tmpServicePageJson = null;
        } else {
          _tmpServicePageJson = _cursor.getString(_cursorIndexOfServicePageJson);
        }
        final long _tmpExpirationTime;
        _tmpExpirationTime = _cursor.getLong(_cursorIndexOfExpirationTime);
        _result = new ServicePageEntity(_tmpServicePageId,_tmpServicePageJson,_tmpExpirationTime);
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
