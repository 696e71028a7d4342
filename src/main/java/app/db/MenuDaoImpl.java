/*
 * Keeps menu rows in MenuEntity. insert writes the given entities with INSERT OR REPLACE inside
 * one transaction, and get reads back the row whose menuId is 0, closing its cursor and releasing
 * its pooled query in finally. No delete statement is built here, unlike the other caches.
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

import dk.jp.android.features.roomStorage.entities.MenuEntity;

public final class MenuDaoImpl implements MenuDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<MenuEntity> __insertionAdapterOfMenuEntity;

  public MenuDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMenuEntity = new EntityInsertionAdapter<MenuEntity>(__db) {
      @Override
      public String createQuery() {
        // Column order fixes the bind positions below: 1 menuJson, 2 expirationTime, 3 menuId;
        // changing one side without the other puts values in the wrong columns.
        return "INSERT OR REPLACE INTO `MenuEntity` (`menuJson`,`expirationTime`,`menuId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MenuEntity entity) {
        // Only the JSON may be null and become SQL NULL; the two numeric fields are bound as
        // longs.
        if (entity.getMenuJson() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getMenuJson());
        }
        statement.bindLong(2, entity.getExpirationTime());
        statement.bindLong(3, entity.getMenuId());
      }
    };
  }

  @Override
  public void insert(final MenuEntity... menuEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities of one call commit together; if one throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back the batch.
      __insertionAdapterOfMenuEntity.insert(menuEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MenuEntity get() {
    // The id 0 is written into the SQL, so no argument is bound and the count passed to acquire is
    // 0.
    final String _sql = "SELECT * FROM menuEntity WHERE menuId IS (0)";
    final RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor __cursor = DBUtil.query(__db, __statement, false, null);
    try {
      final int _cursorIndexOfMenuJson = CursorUtil.getColumnIndexOrThrow(__cursor, "menuJson");
      final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(__cursor, "expirationTime");
      final int _cursorIndexOfMenuId = CursorUtil.getColumnIndexOrThrow(__cursor, "menuId");
      final MenuEntity _result;
      // Only the first row is mapped; with no row get returns null.
      if (__cursor.moveToFirst()) {
        final String _tmpMenuJson;
        if (__cursor.isNull(_cursorIndexOfMenuJson)) {
          _tmpMenuJson = null;
        } else {
          _tmpMenuJson = __cursor.getString(_cursorIndexOfMenuJson);
        }
        final long _tmpExpirationTime;
        _tmpExpirationTime = __cursor.getLong(_cursorIndexOfExpirationTime);
        final int _tmpMenuId;
        _tmpMenuId = __cursor.getInt(_cursorIndexOfMenuId);
        _result = new MenuEntity(_tmpMenuJson,_tmpExpirationTime,_tmpMenuId);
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
