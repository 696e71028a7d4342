/*
 * Room database implementation backing six cache tables, with one lazily built DAO per table.
 * createOpenHelper wires a RoomOpenHelper delegate that creates or drops the tables, checks the
 * on-disk schema table by table, and on open stores the database and starts invalidation tracking
 * before notifying registered callbacks. clearAllTables empties every table in one transaction,
 * and createInvalidationTracker watches the same six table names. The static accessors at the end
 * let the anonymous delegate reach the inherited callback list, database field and tracker setup.
 */
package dk.jp.android.features.roomStorage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import app.db.ArticleDao;
import app.db.ArticleDaoImpl;
import app.db.FrontpageDao;
import app.db.FrontpageDaoImpl;
import app.db.JobAdsDao;
import app.db.JobAdsDaoImpl;
import app.db.MenuDao;
import app.db.MenuDaoImpl;
import app.db.PodcastDao;
import app.db.PodcastDaoImpl;
import app.db.ServicePageDao;
import app.db.ServicePageDaoImpl;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class JPRoomDatabase_Impl extends JPRoomDatabase {
  /**
   * Each DAO field starts null and is filled once by its accessor below; volatile lets the
   * unlocked read see an instance published inside the synchronized block.
   */
  public volatile PodcastDao _podcastDao;

  public volatile ArticleDao _articleDao;

  public volatile FrontpageDao _frontpageDao;

  public volatile JobAdsDao _jobAdsDao;

  public volatile MenuDao _menuDao;

  public volatile ServicePageDao _servicePageDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The first hash string passed after the delegate matches the value createAllTables writes
    // into room_master_table, so the helper can tell on open whether the stored schema is the one
    // this class expects.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each table has a single-column primary key. IF NOT EXISTS makes a repeated call leave
        // existing tables and rows untouched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PodcastEntity` (`episodeId` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `showId` INTEGER NOT NULL, `playbackUrl` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `duration` INTEGER NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`episodeId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ArticleEntity` (`articleId` TEXT NOT NULL, `articleJson` TEXT NOT NULL, `lastModified` TEXT, `expirationTime` INTEGER NOT NULL, PRIMARY KEY(`articleId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FrontpageEntity` (`frontpageId` TEXT NOT NULL, `frontpageJson` TEXT NOT NULL, `expirationTime` INTEGER NOT NULL, PRIMARY KEY(`frontpageId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JobAdsEntity` (`jobAdsJson` TEXT NOT NULL, `expirationTime` INTEGER NOT NULL, `jobAdsId` INTEGER NOT NULL, PRIMARY KEY(`jobAdsId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MenuEntity` (`menuJson` TEXT NOT NULL, `expirationTime` INTEGER NOT NULL, `menuId` INTEGER NOT NULL, PRIMARY KEY(`menuId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ServicePageEntity` (`servicePageId` TEXT NOT NULL, `servicePageJson` TEXT NOT NULL, `expirationTime` INTEGER NOT NULL, PRIMARY KEY(`servicePageId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one identity row however often this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3068e2c0e26064f6de5a67875880aba7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No foreign keys are declared (the validation sets below are empty), so the drop order
        // does not matter.
        _db.execSQL("DROP TABLE IF EXISTS `PodcastEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ArticleEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `FrontpageEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `JobAdsEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `MenuEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ServicePageEntity`");
        // A null list means no callbacks were registered, and the loop is skipped.
        if (JPRoomDatabase_Impl.getDropCallbackRef(JPRoomDatabase_Impl.this) != null) {
          // The size is read once, so a callback added during the loop is not visited.
          final int _size = JPRoomDatabase_Impl.getDropCallbacks(JPRoomDatabase_Impl.this).size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) JPRoomDatabase_Impl.getDropCallbackItems(JPRoomDatabase_Impl.this).get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs the registered onCreate callbacks on the same database handle the tables were just
        // created in.
        if (JPRoomDatabase_Impl.getCreateCallbackRef(JPRoomDatabase_Impl.this) != null) {
          final int _size = JPRoomDatabase_Impl.getCreateCallbacks(JPRoomDatabase_Impl.this).size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) JPRoomDatabase_Impl.getCreateCallbackItems(JPRoomDatabase_Impl.this).get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and tracking initialized before any onOpen callback runs, so callbacks
        // that query or observe the database find it ready.
        JPRoomDatabase_Impl.setDatabase(JPRoomDatabase_Impl.this, _db);
        JPRoomDatabase_Impl.initInternal(JPRoomDatabase_Impl.this, _db);
        if (JPRoomDatabase_Impl.getOpenCallbackRef(JPRoomDatabase_Impl.this) != null) {
          final int _size = JPRoomDatabase_Impl.getOpenCallbacks(JPRoomDatabase_Impl.this).size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) JPRoomDatabase_Impl.getOpenCallbackItems(JPRoomDatabase_Impl.this).get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with TableInfo.read of the live
        // table. A Column takes name, SQL type, not-null flag and primary-key position; for
        // example, episodeId has position 1 as the sole key column, and description is the only
        // nullable column here.
        final HashMap<String, TableInfo.Column> _columnsPodcastEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsPodcastEntity.put("episodeId", new TableInfo.Column("episodeId", "INTEGER", true, 1, null, 1));
        _columnsPodcastEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsPodcastEntity.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsPodcastEntity.put("showId", new TableInfo.Column("showId", "INTEGER", true, 0, null, 1));
        _columnsPodcastEntity.put("playbackUrl", new TableInfo.Column("playbackUrl", "TEXT", true, 0, null, 1));
        _columnsPodcastEntity.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1));
        _columnsPodcastEntity.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsPodcastEntity.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPodcastEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPodcastEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPodcastEntity = new TableInfo("PodcastEntity", _columnsPodcastEntity, _foreignKeysPodcastEntity, _indicesPodcastEntity);
        final TableInfo _existingPodcastEntity = TableInfo.read(_db, "PodcastEntity");
        // The first mismatching table ends validation with a failed result that names the entity
        // and prints the expected and found shapes; later tables are not checked.
        if (!_infoPodcastEntity.equals(_existingPodcastEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PodcastEntity(dk.jp.android.features.roomStorage.entities.PodcastEntity).\n"
                  + " Expected:\n" + _infoPodcastEntity + "\n"
                  + " Found:\n" + _existingPodcastEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsArticleEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsArticleEntity.put("articleId", new TableInfo.Column("articleId", "TEXT", true, 1, null, 1));
        _columnsArticleEntity.put("articleJson", new TableInfo.Column("articleJson", "TEXT", true, 0, null, 1));
        // lastModified is the only nullable column in ArticleEntity, matching its CREATE
        // statement.
        _columnsArticleEntity.put("lastModified", new TableInfo.Column("lastModified", "TEXT", false, 0, null, 1));
        _columnsArticleEntity.put("expirationTime", new TableInfo.Column("expirationTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticleEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArticleEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoArticleEntity = new TableInfo("ArticleEntity", _columnsArticleEntity, _foreignKeysArticleEntity, _indicesArticleEntity);
        final TableInfo _existingArticleEntity = TableInfo.read(_db, "ArticleEntity");
        if (!_infoArticleEntity.equals(_existingArticleEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ArticleEntity(dk.jp.android.features.roomStorage.entities.ArticleEntity).\n"
                  + " Expected:\n" + _infoArticleEntity + "\n"
                  + " Found:\n" + _existingArticleEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsFrontpageEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsFrontpageEntity.put("frontpageId", new TableInfo.Column("frontpageId", "TEXT", true, 1, null, 1));
        _columnsFrontpageEntity.put("frontpageJson", new TableInfo.Column("frontpageJson", "TEXT", true, 0, null, 1));
        _columnsFrontpageEntity.put("expirationTime", new TableInfo.Column("expirationTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFrontpageEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFrontpageEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFrontpageEntity = new TableInfo("FrontpageEntity", _columnsFrontpageEntity, _foreignKeysFrontpageEntity, _indicesFrontpageEntity);
        final TableInfo _existingFrontpageEntity = TableInfo.read(_db, "FrontpageEntity");
        if (!_infoFrontpageEntity.equals(_existingFrontpageEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "FrontpageEntity(dk.jp.android.features.roomStorage.entities.FrontpageEntity).\n"
                  + " Expected:\n" + _infoFrontpageEntity + "\n"
                  + " Found:\n" + _existingFrontpageEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsJobAdsEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsJobAdsEntity.put("jobAdsJson", new TableInfo.Column("jobAdsJson", "TEXT", true, 0, null, 1));
        _columnsJobAdsEntity.put("expirationTime", new TableInfo.Column("expirationTime", "INTEGER", true, 0, null, 1));
        // The key column is last here, but columns are matched by name in a map, so declaration
        // order does not affect the comparison.
        _columnsJobAdsEntity.put("jobAdsId", new TableInfo.Column("jobAdsId", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJobAdsEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJobAdsEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJobAdsEntity = new TableInfo("JobAdsEntity", _columnsJobAdsEntity, _foreignKeysJobAdsEntity, _indicesJobAdsEntity);
        final TableInfo _existingJobAdsEntity = TableInfo.read(_db, "JobAdsEntity");
        if (!_infoJobAdsEntity.equals(_existingJobAdsEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "JobAdsEntity(dk.jp.android.features.roomStorage.entities.JobAdsEntity).\n"
                  + " Expected:\n" + _infoJobAdsEntity + "\n"
                  + " Found:\n" + _existingJobAdsEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsMenuEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsMenuEntity.put("menuJson", new TableInfo.Column("menuJson", "TEXT", true, 0, null, 1));
        _columnsMenuEntity.put("expirationTime", new TableInfo.Column("expirationTime", "INTEGER", true, 0, null, 1));
        _columnsMenuEntity.put("menuId", new TableInfo.Column("menuId", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenuEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenuEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenuEntity = new TableInfo("MenuEntity", _columnsMenuEntity, _foreignKeysMenuEntity, _indicesMenuEntity);
        final TableInfo _existingMenuEntity = TableInfo.read(_db, "MenuEntity");
        if (!_infoMenuEntity.equals(_existingMenuEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "MenuEntity(dk.jp.android.features.roomStorage.entities.MenuEntity).\n"
                  + " Expected:\n" + _infoMenuEntity + "\n"
                  + " Found:\n" + _existingMenuEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsServicePageEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsServicePageEntity.put("servicePageId", new TableInfo.Column("servicePageId", "TEXT", true, 1, null, 1));
        _columnsServicePageEntity.put("servicePageJson", new TableInfo.Column("servicePageJson", "TEXT", true, 0, null, 1));
        _columnsServicePageEntity.put("expirationTime", new TableInfo.Column("expirationTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServicePageEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServicePageEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServicePageEntity = new TableInfo("ServicePageEntity", _columnsServicePageEntity, _foreignKeysServicePageEntity, _indicesServicePageEntity);
        final TableInfo _existingServicePageEntity = TableInfo.read(_db, "ServicePageEntity");
        if (!_infoServicePageEntity.equals(_existingServicePageEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ServicePageEntity(dk.jp.android.features.roomStorage.entities.ServicePageEntity).\n"
                  + " Expected:\n" + _infoServicePageEntity + "\n"
                  + " Found:\n" + _existingServicePageEntity);
        }
        // Reached only when all six tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3068e2c0e26064f6de5a67875880aba7", "2c7b2bf8e1146ef6f5e2ff1c10926c57");
    // The helper opens the file named in config with this delegate as its callback; the factory
    // from config decides which SQLite implementation backs it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread before any work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction makes the six deletes commit together; if a delete throws,
      // setTransactionSuccessful is skipped and endTransaction in the finally block rolls
      // everything back.
      super.beginTransaction();
      for (String _table : new String[] {"PodcastEntity", "ArticleEntity", "FrontpageEntity", "JobAdsEntity", "MenuEntity", "ServicePageEntity"}) {
        // DELETE removes rows only, so table definitions and the identity row stay in place.
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no full-text shadow tables or views are declared; only the six
    // named tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PodcastEntity","ArticleEntity","FrontpageEntity","JobAdsEntity","MenuEntity","ServicePageEntity");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports it needs.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PodcastDao.class, PodcastDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ArticleDao.class, ArticleDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FrontpageDao.class, FrontpageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(JobAdsDao.class, JobAdsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MenuDao.class, MenuDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ServicePageDao.class, ServicePageDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: no auto-migration specs are required.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are supplied, so the list is empty.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public PodcastDao podcastDao() {
    // Fast path without the lock. On a first call, two threads can both see null, but the second
    // to enter the synchronized block finds the field set and returns the same instance. All six
    // accessors lock on this.
    if (_podcastDao != null) {
      return _podcastDao;
    } else {
      synchronized(this) {
        if(_podcastDao == null) {
          _podcastDao = new PodcastDaoImpl(this);
        }
        return _podcastDao;
      }
    }
  }

  @Override
  public ArticleDao articleDao() {
    if (_articleDao != null) {
      return _articleDao;
    } else {
      synchronized(this) {
        if(_articleDao == null) {
          _articleDao = new ArticleDaoImpl(this);
        }
        return _articleDao;
      }
    }
  }

  @Override
  public FrontpageDao frontpageDao() {
    if (_frontpageDao != null) {
      return _frontpageDao;
    } else {
      synchronized(this) {
        if(_frontpageDao == null) {
          _frontpageDao = new FrontpageDaoImpl(this);
        }
        return _frontpageDao;
      }
    }
  }

  @Override
  public JobAdsDao jobAdsDao() {
    if (_jobAdsDao != null) {
      return _jobAdsDao;
    } else {
      synchronized(this) {
        if(_jobAdsDao == null) {
          _jobAdsDao = new JobAdsDaoImpl(this);
        }
        return _jobAdsDao;
      }
    }
  }

  @Override
  public MenuDao menuDao() {
    if (_menuDao != null) {
      return _menuDao;
    } else {
      synchronized(this) {
        if(_menuDao == null) {
          _menuDao = new MenuDaoImpl(this);
        }
        return _menuDao;
      }
    }
  }

  @Override
  public ServicePageDao servicePageDao() {
    if (_servicePageDao != null) {
      return _servicePageDao;
    } else {
      synchronized(this) {
        if(_servicePageDao == null) {
          _servicePageDao = new ServicePageDaoImpl(this);
        }
        return _servicePageDao;
      }
    }
  }

  // Accessors used by the open-helper delegate above.
  public static List getCreateCallbackRef(JPRoomDatabase_Impl impl) {
    // The create, drop and open accessors all return the same mCallbacks list, so every registered
    // callback receives onCreate, onDestructiveMigration and onOpen from it.
    return impl.mCallbacks;
  }

  public static List getCreateCallbacks(JPRoomDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getCreateCallbackItems(JPRoomDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getDropCallbackRef(JPRoomDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getDropCallbacks(JPRoomDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getDropCallbackItems(JPRoomDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static SupportSQLiteDatabase setDatabase(JPRoomDatabase_Impl impl, SupportSQLiteDatabase db) {
    // Writes the inherited mDatabase field and returns the same handle.
    impl.mDatabase = db;
    return db;
  }

  public static void initInternal(JPRoomDatabase_Impl impl, SupportSQLiteDatabase db) {
    // Starts invalidation tracking on the newly opened database.
    impl.internalInitInvalidationTracker(db);
  }

  public static List getOpenCallbackRef(JPRoomDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getOpenCallbacks(JPRoomDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List getOpenCallbackItems(JPRoomDatabase_Impl impl) {
    return impl.mCallbacks;
  }
}
