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

import ug.MenuEntity;

/**
 * Data access for MenuEntity. This class has no delete, so rows are only added or replaced.
 */
public final class MenuDaoImpl implements MenuDao {
  public final RoomDatabase __db;

  public final o_2<MenuEntity> __insertionAdapterOfMenuEntity;

  public MenuDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMenuEntity = new o_2<MenuEntity>(__db) {
      @Override
      public String d() {
        // Here the id comes last: 1 menuJson, 2 expirationTime, 3 menuId.
        return "INSERT OR REPLACE INTO `MenuEntity` (`menuJson`,`expirationTime`,`menuId`) VALUES (?,?,?)";
      }

      @Override
      public void g(k_2 statement, MenuEntity entity) {
        if (entity.getMenuJson() == null) {
          statement.F0(1);
        } else {
          statement.y(1, entity.getMenuJson());
        }
        statement.Z(2, entity.getExpirationTime());
        statement.Z(3, entity.getMenuId());
      }
    };
  }

  @Override
  public void insert(final MenuEntity... menuEntityEntity) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfMenuEntity.i(menuEntityEntity);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public MenuEntity get() {
    // The id is the literal 0 and no arguments are bound. A menu stored under any other menuId is
    // never read back.
    final String _sql = "SELECT * FROM menuEntity WHERE menuId IS (0)";
    final g0_2 __statement = g0_2.i(_sql, 0);
    __db.d();
    final Cursor __cursor = c_2.b(__db, __statement, false, null);
    try {
      final int _cursorIndexOfMenuJson = b_2.e(__cursor, "menuJson");
      final int _cursorIndexOfExpirationTime = b_2.e(__cursor, "expirationTime");
      final int _cursorIndexOfMenuId = b_2.e(__cursor, "menuId");
      final MenuEntity _result;
      // Null when no row with menuId 0 exists.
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
