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

import ug.ServicePageEntity;

/**
 * Data access for the servicePageEntity table, with rows looked up by servicePageId. Writes
 * replace a clashing row instead of failing.
 */
public final class ServicePageDaoImpl implements ServicePageDao {
  public final RoomDatabase __db;

  public final o_2<ServicePageEntity> __insertionAdapterOfServicePageEntity;

  public final i0_2 __deletionAdapterOfServicePageEntity;

  public ServicePageDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServicePageEntity = new o_2<ServicePageEntity>(__db) {
      @Override
      public String d() {
        // Bind positions in g follow this list: 1 servicePageId, 2 servicePageJson, 3
        // expirationTime.
        return "INSERT OR REPLACE INTO `ServicePageEntity` (`servicePageId`,`servicePageJson`,`expirationTime`) VALUES (?,?,?)";
      }

      @Override
      public void g(k_2 statement, ServicePageEntity entity) {
        if (entity.getServicePageId() == null) {
          statement.F0(1);
        } else {
          statement.y(1, entity.getServicePageId());
        }
        if (entity.getServicePageJson() == null) {
          statement.F0(2);
        } else {
          statement.y(2, entity.getServicePageJson());
        }
        statement.Z(3, entity.getExpirationTime());
      }
    };
    this.__deletionAdapterOfServicePageEntity = new i0_2(__db) {
      @Override
      public String d() {
        // Strict less-than. With timestamp 500, a row at 499 goes and a row at 500 stays.
        return "DELETE FROM servicePageEntity WHERE expirationTime < ?";
      }
    };
  }

  @Override
  public void insert(final ServicePageEntity... servicePageEntityEntity) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfServicePageEntity.i(servicePageEntityEntity);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public void deleteExpired(final long timestamp) {
    __db.d();
    final k_2 _stmt = __deletionAdapterOfServicePageEntity.a();
    int _argIndex = 1;
    _stmt.Z(_argIndex, timestamp);
    __db.e();
    try {
      _stmt.F();
      __db.A();
    } finally {
      // Cleanup runs whether or not the delete threw.
      __db.i();
      __deletionAdapterOfServicePageEntity.f(_stmt);
    }
  }

  @Override
  public ServicePageEntity getServicePage(final String id) {
    // Uses IS rather than =, so a null id matches a row whose servicePageId is NULL instead of
    // matching nothing.
    final String _sql = "SELECT * FROM servicePageEntity WHERE servicePageId IS (?)";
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
      final int _cursorIndexOfServicePageId = b_2.e(_cursor, "servicePageId");
      final int _cursorIndexOfServicePageJson = b_2.e(_cursor, "servicePageJson");
      final int _cursorIndexOfExpirationTime = b_2.e(_cursor, "expirationTime");
      final ServicePageEntity _result;
      // Only the first row is read. No matching row yields null.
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
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
