/*
 * Stores and reads cached article rows in the ArticleEntity table through Room, with every method
 * working against the database handed to the constructor. insert binds each entity through the
 * insertion adapter inside one transaction, and deleteExpired reuses one shared DELETE statement
 * that must be released after each use. getArticles and getArticleTimestamps build an IN query
 * sized to the id set, bind each id, and map cursor rows back into objects, closing the cursor and
 * releasing the pooled query in finally. The two map methods hand this instance to the interface's
 * default implementations.
 */
package app.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import dk.jp.android.features.roomStorage.entities.ArticleEntity;
import dk.jp.android.features.roomStorage.entities.ArticleTimestamp;

public final class ArticleDaoImpl implements ArticleDao {
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call; INSERT OR REPLACE means a row
   * that conflicts with an existing key replaces that row instead of failing.
   */
  public final EntityInsertionAdapter<ArticleEntity> __insertionAdapterOfArticleEntity;

  /**
   * Holds one compiled DELETE; acquire hands it out and release gives it back, so deleteExpired
   * releases it on every path.
   */
  public final SharedSQLiteStatement __deletionAdapterOfArticleEntity;

  public ArticleDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfArticleEntity = new EntityInsertionAdapter<ArticleEntity>(__db) {
      @Override
      public String createQuery() {
        // This column list fixes the positions bind() uses: 1 articleId, 2 articleJson, 3
        // lastModified, 4 expirationTime. Reordering one side without the other stores values in
        // the wrong columns.
        return "INSERT OR REPLACE INTO `ArticleEntity` (`articleId`,`articleJson`,`lastModified`,`expirationTime`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ArticleEntity entity) {
        // Nullable text fields become SQL NULL instead of a bound string; expirationTime at
        // position 4 is a primitive long and needs no check.
        if (entity.getArticleId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getArticleId());
        }
        if (entity.getArticleJson() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getArticleJson());
        }
        if (entity.getLastModified() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLastModified());
        }
        statement.bindLong(4, entity.getExpirationTime());
      }
    };
    this.__deletionAdapterOfArticleEntity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so articleEntity is the same table
        // the insert writes to.
        return "DELETE FROM articleEntity WHERE expirationTime < ?";
      }
    };
  }

  @Override
  public void insert(final ArticleEntity... articleEntities) {
    // Throws if this call runs inside a suspending transaction, where this blocking transaction
    // must not start.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities of one call share the transaction: if any insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back every row of the batch.
      __insertionAdapterOfArticleEntity.insert(articleEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteExpired(final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deletionAdapterOfArticleEntity.acquire();
    int _argIndex = 1;
    // Rows with expirationTime strictly below timestamp are removed; with timestamp 1000, a row at
    // 999 is deleted and one at 1000 is kept.
    _stmt.bindLong(_argIndex, timestamp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, on success or failure, so the next acquire can hand
      // out the same compiled statement again.
      __deletionAdapterOfArticleEntity.release(_stmt);
    }
  }

  // Delegates to the interface's default implementation.
  @Override
  public Map<String, ArticleEntity> getArticleMap(final Set<String> ids) {
    return ArticleDao.DefaultImpls.getArticleMap(this, ids);
  }

  @Override
  public Map<String, ArticleTimestamp> getArticleTimestampMap(final Set<String> ids) {
    return ArticleDao.DefaultImpls.getArticleTimestampMap(this, ids);
  }

  @Override
  public List<ArticleEntity> getArticles(final Set<String> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM articleEntity WHERE articleId IN (");
    final int _inputSize = ids.size();
    // One ? per id: ids {"a","b"} gives "... IN (?,?)". An empty set gives "IN ()", which SQLite
    // accepts and matches nothing, so the result is an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the set size; the pooled query is released in finally and must not
    // be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    // Binding follows the set's iteration order, which does not matter for IN. A null id is bound
    // as NULL, which IN never matches, so it adds no row.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // Reads run outside an explicit transaction; false asks DBUtil not to copy the cursor, so it
    // stays open until finally closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are looked up by name once before the loop, since SELECT * fixes no order here;
      // a missing column throws instead of reading the wrong field.
      final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "articleId");
      final int _cursorIndexOfArticleJson = CursorUtil.getColumnIndexOrThrow(_cursor, "articleJson");
      final int _cursorIndexOfModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      final int _cursorIndexOfExpirationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expirationTime");
      // Presized to the row count. Rows come in no set order, as the query has no ORDER BY, and
      // ids with no stored row are simply absent.
      final List<ArticleEntity> _result = new ArrayList<ArticleEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ArticleEntity _item_1;
        final String _tmpArticleId;
        if (_cursor.isNull(_cursorIndexOfArticleId)) {
          _tmpArticleId = null;
        } else {
          _tmpArticleId = _cursor.getString(_cursorIndexOfArticleId);
        }
        final String _tmpArticleJson;
        if (_cursor.isNull(_cursorIndexOfArticleJson)) {
          _tmpArticleJson = null;
        } else {
          _tmpArticleJson = _cursor.getString(_cursorIndexOfArticleJson);
        }
        final String _tmpModified;
        if (_cursor.isNull(_cursorIndexOfModified)) {
          _tmpModified = null;
        } else {
          _tmpModified = _cursor.getString(_cursorIndexOfModified);
        }
        final long _tmpExpirationTime;
        _tmpExpirationTime = _cursor.getLong(_cursorIndexOfExpirationTime);
        _item_1 = new ArticleEntity(_tmpArticleId,_tmpArticleJson,_tmpModified,_tmpExpirationTime);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ArticleTimestamp> getArticleTimestamps(final Set<String> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Only two columns are selected, so cursor positions are fixed: 0 is articleId and 1 is
    // lastModified, read below without a name lookup.
    _stringBuilder.append("SELECT articleId, lastModified FROM articleEntity WHERE articleId IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ArticleTimestamp> _result = new ArrayList<ArticleTimestamp>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ArticleTimestamp _item_1;
        final String _tmpId;
        if (_cursor.isNull(0)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(0);
        }
        final String _tmpModified;
        if (_cursor.isNull(1)) {
          _tmpModified = null;
        } else {
          _tmpModified = _cursor.getString(1);
        }
        _item_1 = new ArticleTimestamp(_tmpId,_tmpModified);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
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
