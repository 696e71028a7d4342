package app.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

import t1.g0_2;
import t1.i0_2;
import t1.o_2;

import v1.b_2;
import v1.c_2;

import w1.k_2;

import ug.FrontpageEntity;

/**
 * Data access for the FrontpageEntity table, with rows looked up by frontpageId. Writes replace a
 * clashing row instead of failing.
 */
public final class FrontpageDaoImpl implements FrontpageDao {
  public final RoomDatabase __db;

  public final o_2<FrontpageEntity> __insertionAdapterOfFrontpageEntity;

  public final i0_2 __deletionAdapterOfFrontpageEntity;

  public FrontpageDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFrontpageEntity = new o_2<FrontpageEntity>(__db) {
      @Override
      public String d() {
        // Bind positions in g follow this list: 1 frontpageId, 2 frontpageJson, 3 expirationTime.
        return "INSERT OR REPLACE INTO `FrontpageEntity` (`frontpageId`,`frontpageJson`,`expirationTime`) VALUES (?,?,?)";
      }

      @Override
      public void g(k_2 statement, FrontpageEntity entity) {
        if (entity.getFrontpageId() == null) {
          statement.F0(1);
        } else {
          statement.y(1, entity.getFrontpageId());
        }
        if (entity.getFrontpageJson() == null) {
          statement.F0(2);
        } else {
          statement.y(2, entity.getFrontpageJson());
        }
        statement.Z(3, entity.getExpirationTime());
      }
    };
    this.__deletionAdapterOfFrontpageEntity = new i0_2(__db) {
      @Override
      public String d() {
        // Strict less-than, so a row expiring exactly at the given timestamp is kept.
        return "DELETE FROM frontpageEntity WHERE expirationTime < ?";
      }
    };
  }

  @Override
  public void insert(final FrontpageEntity... frontpageEntityEntity) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfFrontpageEntity.i(frontpageEntityEntity);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public void deleteExpired(final long timestamp) {
    __db.d();
    final k_2 _stmt = __deletionAdapterOfFrontpageEntity.a();
    int _argIndex = 1;
    _stmt.Z(_argIndex, timestamp);
    __db.e();
    try {
      _stmt.F();
      __db.A();
    } finally {
      // Cleanup runs whether or not the delete threw.
      __db.i();
      __deletionAdapterOfFrontpageEntity.f(_stmt);
    }
  }

  @Override
  public FrontpageEntity getFrontpage(final String id) {
    // Uses IS rather than =, so a null id matches a row whose frontpageId is NULL. With =, a null
    // argument would match nothing.
    final String _sql = "SELECT * FROM FrontpageEntity WHERE frontpageId IS (?)";
    final g0_2 _statement = g0_2.i(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.F0(_argIndex);
    } else {
      _statement.y(_argIndex, id);
    }
    __db.d();
    final Cursor _cursor = c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFrontpageId = b_2.e(_cursor, "frontpageId");
      final int _cursorIndexOfFrontpageJson = b_2.e(_cursor, "frontpageJson");
      final int _cursorIndexOfExpirationTime = b_2.e(_cursor, "expirationTime");
      final FrontpageEntity _result;
      // Only the first row is read. No matching row yields null rather than an exception.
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
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
