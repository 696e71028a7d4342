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

import ug.JobAdsEntity;

/**
 * Data access for JobAdsEntity. Reads only ever look at the row whose jobAdsId is 0.
 */
public final class JobAdsDaoImpl implements JobAdsDao {
  public final RoomDatabase __db;

  public final o_2<JobAdsEntity> __insertionAdapterOfJobAdsEntity;

  public final i0_2 __deletionAdapterOfJobAdsEntity;

  public JobAdsDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfJobAdsEntity = new o_2<JobAdsEntity>(__db) {
      @Override
      public String d() {
        // Here the id comes last: 1 jobAdsJson, 2 expirationTime, 3 jobAdsId. g binds in this
        // order.
        return "INSERT OR REPLACE INTO `JobAdsEntity` (`jobAdsJson`,`expirationTime`,`jobAdsId`) VALUES (?,?,?)";
      }

      @Override
      public void g(k_2 statement, JobAdsEntity entity) {
        if (entity.getJobAdsJson() == null) {
          statement.F0(1);
        } else {
          statement.y(1, entity.getJobAdsJson());
        }
        statement.Z(2, entity.getExpirationTime());
        statement.Z(3, entity.getJobAdsId());
      }
    };
    this.__deletionAdapterOfJobAdsEntity = new i0_2(__db) {
      @Override
      public String d() {
        // Strict less-than, so a row expiring exactly at the timestamp survives.
        return "DELETE FROM JobAdsEntity WHERE expirationTime < ?";
      }
    };
  }

  @Override
  public void insert(final JobAdsEntity jobAdsEntityEntity) {
    __db.d();
    __db.e();
    try {
      // Takes a single entity, not varargs. An entity stored with a jobAdsId other than 0 is never
      // returned by get().
      __insertionAdapterOfJobAdsEntity.h(jobAdsEntityEntity);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public void deleteExpired(final long timestamp) {
    __db.d();
    final k_2 _stmt = __deletionAdapterOfJobAdsEntity.a();
    int _argIndex = 1;
    _stmt.Z(_argIndex, timestamp);
    __db.e();
    try {
      _stmt.F();
      __db.A();
    } finally {
      __db.i();
      __deletionAdapterOfJobAdsEntity.f(_stmt);
    }
  }

  @Override
  public JobAdsEntity get() {
    // The id is a literal, so nothing is bound and the statement is sized for 0 arguments.
    final String _sql = "SELECT * FROM JobAdsEntity WHERE jobAdsId IS (0)";
    final g0_2 __statement = g0_2.i(_sql, 0);
    __db.d();
    final Cursor __cursor = c_2.b(__db, __statement, false, null);
    try {
      final int _cursorIndexOfJobAdsJson = b_2.e(__cursor, "jobAdsJson");
      final int _cursorIndexOfExpirationTime = b_2.e(__cursor, "expirationTime");
      final int _cursorIndexOfJobAdsId = b_2.e(__cursor, "jobAdsId");
      final JobAdsEntity _result;
      // Null when no row with jobAdsId 0 exists.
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
