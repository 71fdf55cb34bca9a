/*
 * Reads and writes four SQLite tables through Room: settings_table,
 * weather_localization_data_table, location_weather_localization_data_table and
 * user_last_position. The constructor builds every insert, delete and update adapter and every
 * delete-all statement once, against the given RoomDatabase. The write methods reuse those
 * objects, and each one wraps its single statement in beginTransaction, setTransactionSuccessful
 * and endTransaction, so a throw rolls the change back. Read methods either run their SELECT at
 * once on the calling thread and map the cursor into entity objects, or return LiveData whose
 * callable reruns the same SELECT whenever the tracked table changes. Booleans are stored as 1 and
 * 0, and nullable strings as SQL NULL, and they are read back the same way.
 */
package talravex.jan.imeteo.free.pocasie.model.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import talravex.jan.imeteo.free.pocasie.model.entities.UserLastLocation;
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.WeatherLocalizationDatum;
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.LocationWeatherLocalization;
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings;

/**
 * Holds one prepared-statement object per write operation, all tied to the same database. Callers
 * share these objects, so they must not be closed or replaced outside this class.
 */
@SuppressWarnings("unchecked")
public final class SettingsDao_Impl implements SettingsDao {
  /**
   * The database that every adapter, statement and query below runs against. Transactions are
   * begun and ended on it, so it must be the database that owns these four tables.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole Settings row with INSERT OR REPLACE, keyed by the id the object already
   * carries.
   */
  private final EntityInsertionAdapter<Settings> __insertionAdapterOfSettings;

  /**
   * Writes a WeatherLocalizationDatum row, turning an idInt of 0 into NULL before the insert.
   */
  private final EntityInsertionAdapter<WeatherLocalizationDatum> __insertionAdapterOfWeatherLocalizationDatum;

  /**
   * Writes a LocationWeatherLocalization row with INSERT OR IGNORE, so an existing row with the
   * same key is kept unchanged.
   */
  private final EntityInsertionAdapter<LocationWeatherLocalization> __insertionAdapterOfLocationWeatherLocalization;

  /**
   * Writes the single-table user position row with INSERT OR REPLACE, keyed by its id.
   */
  private final EntityInsertionAdapter<UserLastLocation> __insertionAdapterOfUserLastLocation;

  /**
   * Deletes one Settings row, matched by id alone.
   */
  private final EntityDeletionOrUpdateAdapter<Settings> __deletionAdapterOfSettings;

  /**
   * Deletes one WeatherLocalizationDatum row, matched by idInt alone.
   */
  private final EntityDeletionOrUpdateAdapter<WeatherLocalizationDatum> __deletionAdapterOfWeatherLocalizationDatum;

  /**
   * Rewrites every column of the Settings row whose id matches the object's id.
   */
  private final EntityDeletionOrUpdateAdapter<Settings> __updateAdapterOfSettings;

  /**
   * Rewrites every column of the WeatherLocalizationDatum row whose idInt matches.
   */
  private final EntityDeletionOrUpdateAdapter<WeatherLocalizationDatum> __updateAdapterOfWeatherLocalizationDatum;

  /**
   * Unconditional DELETE of all settings rows. It is shared, so deleteAll must acquire it and
   * release it around each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllWeatherLocalizationData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllLocationWeatherLocalizationData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUserLastLocation;

  /**
   * Only builds objects here; no SQL runs until a method below is called. Each adapter's
   * createQuery text and its bind method must list columns in the same order, because placeholders
   * are filled by position.
   */
  public SettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSettings = new EntityInsertionAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        // REPLACE means a row whose id collides is deleted and the new one inserted. Placeholders
        // 1 to 13 follow this column list exactly.
        return "INSERT OR REPLACE INTO `settings_table` (`id`,`showSetup`,`showDarkTheme`,`locationName`,`county`,`locationId`,`latitude`,`longitude`,`altitude`,`isForeign`,`isMsDimensionEnabled`,`liveWallpaperEnabled`,`cityPictureEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        // The id is bound as it stands, so an id of 0 is stored as 0. Compare the weather table
        // below, where nullif maps 0 to NULL.
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // SQLite has no boolean type, so true is written as 1 and false as 0. The read methods
        // turn any nonzero value back into true.
        _tmp = value.getShowSetup() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShowDarkTheme() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        // Null strings go through bindNull because bindString on Android statements does not
        // accept null. locationName, county and locationId may therefore be absent in the stored
        // row.
        if (value.getLocationName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocationName());
        }
        if (value.getCounty() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCounty());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocationId());
        }
        // Coordinates are primitive doubles, so they have no null branch and are always bound as
        // values.
        stmt.bindDouble(7, value.getLatitude());
        stmt.bindDouble(8, value.getLongitude());
        stmt.bindDouble(9, value.getAltitude());
        final int _tmp_2;
        _tmp_2 = value.isForeign() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isMsDimensionEnabled() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getLiveWallpaperEnabled() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getCityPictureEnabled() ? 1 : 0;
        stmt.bindLong(13, _tmp_5);
      }
    };
    this.__insertionAdapterOfWeatherLocalizationDatum = new EntityInsertionAdapter<WeatherLocalizationDatum>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an idInt of 0 into NULL, so SQLite picks a fresh key for an integer
        // primary key. For example, a new datum with idInt 0 gets the next free id, while idInt 5
        // replaces row 5.
        return "INSERT OR REPLACE INTO `weather_localization_data_table` (`idInt`,`weather`,`icDay`,`icNight`,`bgDay`,`bgNight`,`cw`,`weatherLocal`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeatherLocalizationDatum value) {
        // Fills the nullif placeholder. The 0-to-NULL step happens in SQL, not here.
        stmt.bindLong(1, value.getIdInt());
        if (value.getWeather() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWeather());
        }
        if (value.getIcDay() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcDay());
        }
        if (value.getIcNight() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcNight());
        }
        if (value.getBgDay() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBgDay());
        }
        if (value.getBgNight() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBgNight());
        }
        if (value.getCw() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCw());
        }
        if (value.getWeatherLocal() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWeatherLocal());
        }
      }
    };
    this.__insertionAdapterOfLocationWeatherLocalization = new EntityInsertionAdapter<LocationWeatherLocalization>(__db) {
      @Override
      public String createQuery() {
        // IGNORE means that inserting a row whose code already exists does nothing and keeps the
        // old strings. To change a stored row, delete it first, for example with
        // deleteAllLocationWeatherLocalizationData, then insert.
        return "INSERT OR IGNORE INTO `location_weather_localization_data_table` (`code`,`dayIcon`,`nightIcon`,`dayBackground`,`nightBackground`,`localState`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationWeatherLocalization value) {
        // code fills the first placeholder and is bound as a long. There is no nullif here, so 0
        // is stored as 0.
        stmt.bindLong(1, value.getCode());
        if (value.getDayIcon() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDayIcon());
        }
        if (value.getNightIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNightIcon());
        }
        if (value.getDayBackground() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDayBackground());
        }
        if (value.getNightBackground() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNightBackground());
        }
        if (value.getLocalState() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocalState());
        }
      }
    };
    this.__insertionAdapterOfUserLastLocation = new EntityInsertionAdapter<UserLastLocation>(__db) {
      @Override
      public String createQuery() {
        // Writes the position with its own id; a second insert with the same id replaces the
        // first.
        return "INSERT OR REPLACE INTO `user_last_position` (`id`,`latitude`,`longitude`,`altitude`,`placeName`,`county`,`isForeign`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLastLocation value) {
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindDouble(4, value.getAltitude());
        if (value.getPlaceName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPlaceName());
        }
        if (value.getCounty() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCounty());
        }
        final int _tmp;
        // isForeign becomes 1 or 0, matching how getUserLastLocation decodes it.
        _tmp = value.isForeign() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    this.__deletionAdapterOfSettings = new EntityDeletionOrUpdateAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        // Only the id matters for this delete; the other fields of the passed object are ignored.
        return "DELETE FROM `settings_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfWeatherLocalizationDatum = new EntityDeletionOrUpdateAdapter<WeatherLocalizationDatum>(__db) {
      @Override
      public String createQuery() {
        // Only idInt identifies the row; an idInt that matches nothing deletes nothing.
        return "DELETE FROM `weather_localization_data_table` WHERE `idInt` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeatherLocalizationDatum value) {
        stmt.bindLong(1, value.getIdInt());
      }
    };
    this.__updateAdapterOfSettings = new EntityDeletionOrUpdateAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        // ABORT makes a constraint violation fail this statement. The 14th placeholder is the
        // WHERE id, and the SET list rewrites id with the same value, so the key stays as it is.
        return "UPDATE OR ABORT `settings_table` SET `id` = ?,`showSetup` = ?,`showDarkTheme` = ?,`locationName` = ?,`county` = ?,`locationId` = ?,`latitude` = ?,`longitude` = ?,`altitude` = ?,`isForeign` = ?,`isMsDimensionEnabled` = ?,`liveWallpaperEnabled` = ?,`cityPictureEnabled` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.getShowSetup() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShowDarkTheme() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        if (value.getLocationName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocationName());
        }
        if (value.getCounty() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCounty());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocationId());
        }
        stmt.bindDouble(7, value.getLatitude());
        stmt.bindDouble(8, value.getLongitude());
        stmt.bindDouble(9, value.getAltitude());
        final int _tmp_2;
        _tmp_2 = value.isForeign() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isMsDimensionEnabled() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getLiveWallpaperEnabled() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.getCityPictureEnabled() ? 1 : 0;
        stmt.bindLong(13, _tmp_5);
        // The WHERE id gets the same value as placeholder 1. A Settings whose id is in no row
        // updates nothing, and update then returns 0.
        stmt.bindLong(14, value.getId());
      }
    };
    this.__updateAdapterOfWeatherLocalizationDatum = new EntityDeletionOrUpdateAdapter<WeatherLocalizationDatum>(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders: eight SET values and then the WHERE idInt, which is filled last.
        return "UPDATE OR ABORT `weather_localization_data_table` SET `idInt` = ?,`weather` = ?,`icDay` = ?,`icNight` = ?,`bgDay` = ?,`bgNight` = ?,`cw` = ?,`weatherLocal` = ? WHERE `idInt` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeatherLocalizationDatum value) {
        stmt.bindLong(1, value.getIdInt());
        if (value.getWeather() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWeather());
        }
        if (value.getIcDay() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcDay());
        }
        if (value.getIcNight() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcNight());
        }
        if (value.getBgDay() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBgDay());
        }
        if (value.getBgNight() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBgNight());
        }
        if (value.getCw() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCw());
        }
        if (value.getWeatherLocal() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWeatherLocal());
        }
        // Binds the lookup key. If idInt changed after the object was read, a different row, or
        // none, is targeted.
        stmt.bindLong(9, value.getIdInt());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every settings row is removed, including whatever id the app normally
        // uses.
        final String _query = "DELETE FROM settings_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllWeatherLocalizationData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears every weather localization row. A later insert with idInt 0 then gets a fresh key
        // from SQLite.
        final String _query = "DELETE FROM weather_localization_data_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllLocationWeatherLocalizationData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the table that INSERT OR IGNORE writes to, so fresh rows can be inserted in place
        // of old ones.
        final String _query = "DELETE FROM location_weather_localization_data_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUserLastLocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the stored position. getUserLastLocation returns null afterwards, and
        // numberOrRows returns 0.
        final String _query = "DELETE FROM user_last_position";
        return _query;
      }
    };
  }

  /**
   * Returns the rowid from insertAndReturnId. With REPLACE, that is the row just written, even
   * when it displaced an older row with the same id.
   */
  @Override
  public long insert(final Settings settings) {
    // Room's check that this blocking call is not made from within a suspending transaction. It
    // runs before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfSettings.insertAndReturnId(settings);
      // Must come before endTransaction; without it, endTransaction rolls the insert back. If the
      // insert throws, this line is skipped and the change is undone.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path, so the transaction is never left open on the database.
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as the Settings insert, but it returns no key, so callers cannot
   * learn the id SQLite chose for an idInt of 0.
   */
  @Override
  public void insert(final WeatherLocalizationDatum weatherLocalizationDatum) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWeatherLocalizationDatum.insert(weatherLocalizationDatum);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A duplicate code is silently ignored, so this returns normally even when nothing was written.
   */
  @Override
  public void insert(final LocationWeatherLocalization locationWeatherLocalization) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationWeatherLocalization.insert(locationWeatherLocalization);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Stores or replaces the position row under its id, inside its own transaction.
   */
  @Override
  public void insertLastLocation(final UserLastLocation userLastLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserLastLocation.insert(userLastLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle returns the number of rows removed, but this method drops that count.
   */
  @Override
  public void delete(final Settings settings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSettings.handle(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by idInt inside a transaction. A missing row is not an error.
   */
  @Override
  public void delete(final WeatherLocalizationDatum weatherLocalizationDatum) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWeatherLocalizationDatum.handle(weatherLocalizationDatum);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed: 1 when the id exists, 0 when it does not.
   */
  @Override
  public int update(final Settings settings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total = __updateAdapterOfSettings.handle(settings);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the row keyed by idInt, and discards the affected-row count.
   */
  @Override
  public void update(final WeatherLocalizationDatum weatherLocalizationDatum) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWeatherLocalizationDatum.handle(weatherLocalizationDatum);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Acquire comes before beginTransaction, and release comes after endTransaction in finally. This
   * returns the shared statement to its holder even when the delete throws.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement. While it is held, another caller gets a separate
    // statement instead of reusing this one.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, which this method ignores.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Hands the statement back after the transaction has closed, so the next call can reuse it.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Same acquire, transaction and release order as deleteAll, applied to the weather localization
   * table.
   */
  @Override
  public void deleteAllWeatherLocalizationData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllWeatherLocalizationData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllWeatherLocalizationData.release(_stmt);
    }
  }

  /**
   * Clears the IGNORE-inserted table inside a transaction, using the same acquire and release
   * order.
   */
  @Override
  public void deleteAllLocationWeatherLocalizationData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllLocationWeatherLocalizationData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllLocationWeatherLocalizationData.release(_stmt);
    }
  }

  /**
   * Empties user_last_position. After this, numberOrRows returns 0.
   */
  @Override
  public void deleteUserLastLocation() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserLastLocation.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUserLastLocation.release(_stmt);
    }
  }

  /**
   * Returns LiveData that runs the query when observed, and again whenever settings_table is
   * invalidated by a write. The query object is acquired once and reused for every rerun, so it is
   * released only in the callable's finalize, not after each run.
   */
  @Override
  public LiveData<List<Settings>> getSettings() {
    final String _sql = "SELECT * FROM settings_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells Room which writes trigger a rerun. The false flag means the query
    // does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"settings_table"}, false, new Callable<List<Settings>>() {
      @Override
      public List<Settings> call() throws Exception {
        // The null argument means no cancellation signal; a rerun cannot be cancelled midway.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looking up columns by name means the read does not depend on column order. A renamed
          // or missing column throws instead of returning wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfShowSetup = CursorUtil.getColumnIndexOrThrow(_cursor, "showSetup");
          final int _cursorIndexOfShowDarkTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "showDarkTheme");
          final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "locationName");
          final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
          final int _cursorIndexOfIsForeign = CursorUtil.getColumnIndexOrThrow(_cursor, "isForeign");
          final int _cursorIndexOfIsMsDimensionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isMsDimensionEnabled");
          final int _cursorIndexOfLiveWallpaperEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "liveWallpaperEnabled");
          final int _cursorIndexOfCityPictureEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "cityPictureEnabled");
          // The cursor's row count sizes the list up front. An empty table gives an empty list,
          // not null.
          final List<Settings> _result = new ArrayList<Settings>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Settings _item;
            final boolean _tmpShowSetup;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShowSetup);
            // Any nonzero value reads as true; for example, 1 gives true and 0 gives false.
            _tmpShowSetup = _tmp != 0;
            final boolean _tmpShowDarkTheme;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfShowDarkTheme);
            _tmpShowDarkTheme = _tmp_1 != 0;
            final String _tmpLocationName;
            _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
            final String _tmpCounty;
            _tmpCounty = _cursor.getString(_cursorIndexOfCounty);
            final String _tmpLocationId;
            _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final double _tmpAltitude;
            _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
            final boolean _tmpIsForeign;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsForeign);
            _tmpIsForeign = _tmp_2 != 0;
            final boolean _tmpIsMsDimensionEnabled;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsMsDimensionEnabled);
            _tmpIsMsDimensionEnabled = _tmp_3 != 0;
            final boolean _tmpLiveWallpaperEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfLiveWallpaperEnabled);
            _tmpLiveWallpaperEnabled = _tmp_4 != 0;
            final boolean _tmpCityPictureEnabled;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfCityPictureEnabled);
            _tmpCityPictureEnabled = _tmp_5 != 0;
            // The constructor has no id parameter, so the id is set on the object right after it
            // is built.
            _item = new Settings(_tmpShowSetup,_tmpShowDarkTheme,_tmpLocationName,_tmpCounty,_tmpLocationId,_tmpLatitude,_tmpLongitude,_tmpAltitude,_tmpIsForeign,_tmpIsMsDimensionEnabled,_tmpLiveWallpaperEnabled,_tmpCityPictureEnabled);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          // The cursor is closed, but the statement is kept, because this callable may run again.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the shared query object to Room's pool when the callable is garbage collected,
      // which is the only place this LiveData path releases it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * A blocking read on the calling thread: it runs once and returns a plain list, with the same
   * mapping as the LiveData version.
   */
  @Override
  public List<Settings> getListSettings() {
    final String _sql = "SELECT * FROM settings_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The check runs after the query object is acquired but before the cursor is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfShowSetup = CursorUtil.getColumnIndexOrThrow(_cursor, "showSetup");
      final int _cursorIndexOfShowDarkTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "showDarkTheme");
      final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "locationName");
      final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfIsForeign = CursorUtil.getColumnIndexOrThrow(_cursor, "isForeign");
      final int _cursorIndexOfIsMsDimensionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isMsDimensionEnabled");
      final int _cursorIndexOfLiveWallpaperEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "liveWallpaperEnabled");
      final int _cursorIndexOfCityPictureEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "cityPictureEnabled");
      final List<Settings> _result = new ArrayList<Settings>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Settings _item;
        final boolean _tmpShowSetup;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowSetup);
        _tmpShowSetup = _tmp != 0;
        final boolean _tmpShowDarkTheme;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowDarkTheme);
        _tmpShowDarkTheme = _tmp_1 != 0;
        final String _tmpLocationName;
        _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
        final String _tmpCounty;
        _tmpCounty = _cursor.getString(_cursorIndexOfCounty);
        final String _tmpLocationId;
        _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        final boolean _tmpIsForeign;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsForeign);
        _tmpIsForeign = _tmp_2 != 0;
        final boolean _tmpIsMsDimensionEnabled;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsMsDimensionEnabled);
        _tmpIsMsDimensionEnabled = _tmp_3 != 0;
        final boolean _tmpLiveWallpaperEnabled;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfLiveWallpaperEnabled);
        _tmpLiveWallpaperEnabled = _tmp_4 != 0;
        final boolean _tmpCityPictureEnabled;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfCityPictureEnabled);
        _tmpCityPictureEnabled = _tmp_5 != 0;
        _item = new Settings(_tmpShowSetup,_tmpShowDarkTheme,_tmpLocationName,_tmpCounty,_tmpLocationId,_tmpLatitude,_tmpLongitude,_tmpAltitude,_tmpIsForeign,_tmpIsMsDimensionEnabled,_tmpLiveWallpaperEnabled,_tmpCityPictureEnabled);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      // The list holds one Settings per row, in the order SQLite returns them; there is no ORDER
      // BY.
      return _result;
    } finally {
      _cursor.close();
      // Released here, unlike the LiveData path, because this query object is used only once.
      _statement.release();
    }
  }

  /**
   * Runs the same SELECT and mapping as getListSettings, once, on the calling thread.
   */
  @Override
  public List<Settings> getOneTimeSettings() {
    final String _sql = "SELECT * FROM settings_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfShowSetup = CursorUtil.getColumnIndexOrThrow(_cursor, "showSetup");
      final int _cursorIndexOfShowDarkTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "showDarkTheme");
      final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "locationName");
      final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfIsForeign = CursorUtil.getColumnIndexOrThrow(_cursor, "isForeign");
      final int _cursorIndexOfIsMsDimensionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isMsDimensionEnabled");
      final int _cursorIndexOfLiveWallpaperEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "liveWallpaperEnabled");
      final int _cursorIndexOfCityPictureEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "cityPictureEnabled");
      final List<Settings> _result = new ArrayList<Settings>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Settings _item;
        final boolean _tmpShowSetup;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowSetup);
        _tmpShowSetup = _tmp != 0;
        final boolean _tmpShowDarkTheme;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowDarkTheme);
        _tmpShowDarkTheme = _tmp_1 != 0;
        final String _tmpLocationName;
        _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
        final String _tmpCounty;
        _tmpCounty = _cursor.getString(_cursorIndexOfCounty);
        final String _tmpLocationId;
        _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        final boolean _tmpIsForeign;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsForeign);
        _tmpIsForeign = _tmp_2 != 0;
        final boolean _tmpIsMsDimensionEnabled;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsMsDimensionEnabled);
        _tmpIsMsDimensionEnabled = _tmp_3 != 0;
        final boolean _tmpLiveWallpaperEnabled;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfLiveWallpaperEnabled);
        _tmpLiveWallpaperEnabled = _tmp_4 != 0;
        final boolean _tmpCityPictureEnabled;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfCityPictureEnabled);
        _tmpCityPictureEnabled = _tmp_5 != 0;
        _item = new Settings(_tmpShowSetup,_tmpShowDarkTheme,_tmpLocationName,_tmpCounty,_tmpLocationId,_tmpLatitude,_tmpLongitude,_tmpAltitude,_tmpIsForeign,_tmpIsMsDimensionEnabled,_tmpLiveWallpaperEnabled,_tmpCityPictureEnabled);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      // An empty settings_table yields an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData over weather_localization_data_table. Any insert, update or delete on that table
   * makes Room run the query again.
   */
  @Override
  public LiveData<List<WeatherLocalizationDatum>> getWeatherLocalizationData() {
    final String _sql = "SELECT * FROM weather_localization_data_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"weather_localization_data_table"}, false, new Callable<List<WeatherLocalizationDatum>>() {
      @Override
      public List<WeatherLocalizationDatum> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdInt = CursorUtil.getColumnIndexOrThrow(_cursor, "idInt");
          final int _cursorIndexOfWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "weather");
          final int _cursorIndexOfIcDay = CursorUtil.getColumnIndexOrThrow(_cursor, "icDay");
          final int _cursorIndexOfIcNight = CursorUtil.getColumnIndexOrThrow(_cursor, "icNight");
          final int _cursorIndexOfBgDay = CursorUtil.getColumnIndexOrThrow(_cursor, "bgDay");
          final int _cursorIndexOfBgNight = CursorUtil.getColumnIndexOrThrow(_cursor, "bgNight");
          final int _cursorIndexOfCw = CursorUtil.getColumnIndexOrThrow(_cursor, "cw");
          final int _cursorIndexOfWeatherLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "weatherLocal");
          final List<WeatherLocalizationDatum> _result = new ArrayList<WeatherLocalizationDatum>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WeatherLocalizationDatum _item;
            // This entity is built with its no-argument constructor, and each column is then
            // copied in through a setter.
            _item = new WeatherLocalizationDatum();
            final int _tmpIdInt;
            _tmpIdInt = _cursor.getInt(_cursorIndexOfIdInt);
            // The key is read back as an int, although the insert adapter bound it as a long.
            _item.setIdInt(_tmpIdInt);
            final String _tmpWeather;
            _tmpWeather = _cursor.getString(_cursorIndexOfWeather);
            _item.setWeather(_tmpWeather);
            final String _tmpIcDay;
            _tmpIcDay = _cursor.getString(_cursorIndexOfIcDay);
            _item.setIcDay(_tmpIcDay);
            final String _tmpIcNight;
            _tmpIcNight = _cursor.getString(_cursorIndexOfIcNight);
            _item.setIcNight(_tmpIcNight);
            final String _tmpBgDay;
            _tmpBgDay = _cursor.getString(_cursorIndexOfBgDay);
            _item.setBgDay(_tmpBgDay);
            final String _tmpBgNight;
            _tmpBgNight = _cursor.getString(_cursorIndexOfBgNight);
            _item.setBgNight(_tmpBgNight);
            final String _tmpCw;
            _tmpCw = _cursor.getString(_cursorIndexOfCw);
            _item.setCw(_tmpCw);
            final String _tmpWeatherLocal;
            _tmpWeatherLocal = _cursor.getString(_cursorIndexOfWeatherLocal);
            _item.setWeatherLocal(_tmpWeatherLocal);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same release-on-collection rule as the settings LiveData above.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking, one-shot read of the weather localization table, with the same column mapping as the
   * LiveData version.
   */
  @Override
  public List<WeatherLocalizationDatum> getActWeatherLocalizationData() {
    final String _sql = "SELECT * FROM weather_localization_data_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIdInt = CursorUtil.getColumnIndexOrThrow(_cursor, "idInt");
      final int _cursorIndexOfWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "weather");
      final int _cursorIndexOfIcDay = CursorUtil.getColumnIndexOrThrow(_cursor, "icDay");
      final int _cursorIndexOfIcNight = CursorUtil.getColumnIndexOrThrow(_cursor, "icNight");
      final int _cursorIndexOfBgDay = CursorUtil.getColumnIndexOrThrow(_cursor, "bgDay");
      final int _cursorIndexOfBgNight = CursorUtil.getColumnIndexOrThrow(_cursor, "bgNight");
      final int _cursorIndexOfCw = CursorUtil.getColumnIndexOrThrow(_cursor, "cw");
      final int _cursorIndexOfWeatherLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "weatherLocal");
      final List<WeatherLocalizationDatum> _result = new ArrayList<WeatherLocalizationDatum>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WeatherLocalizationDatum _item;
        _item = new WeatherLocalizationDatum();
        final int _tmpIdInt;
        _tmpIdInt = _cursor.getInt(_cursorIndexOfIdInt);
        _item.setIdInt(_tmpIdInt);
        final String _tmpWeather;
        _tmpWeather = _cursor.getString(_cursorIndexOfWeather);
        _item.setWeather(_tmpWeather);
        final String _tmpIcDay;
        _tmpIcDay = _cursor.getString(_cursorIndexOfIcDay);
        _item.setIcDay(_tmpIcDay);
        final String _tmpIcNight;
        _tmpIcNight = _cursor.getString(_cursorIndexOfIcNight);
        _item.setIcNight(_tmpIcNight);
        final String _tmpBgDay;
        _tmpBgDay = _cursor.getString(_cursorIndexOfBgDay);
        _item.setBgDay(_tmpBgDay);
        final String _tmpBgNight;
        _tmpBgNight = _cursor.getString(_cursorIndexOfBgNight);
        _item.setBgNight(_tmpBgNight);
        final String _tmpCw;
        _tmpCw = _cursor.getString(_cursorIndexOfCw);
        _item.setCw(_tmpCw);
        final String _tmpWeatherLocal;
        _tmpWeatherLocal = _cursor.getString(_cursorIndexOfWeatherLocal);
        _item.setWeatherLocal(_tmpWeatherLocal);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed first and the query object released second, on every path out of the
      // method.
      _statement.release();
    }
  }

  /**
   * Blocking read of the table filled through INSERT OR IGNORE. It returns every stored row, each
   * built with setters.
   */
  @Override
  public List<LocationWeatherLocalization> getLocationWeatherLocalizationDataTableData() {
    final String _sql = "SELECT * FROM location_weather_localization_data_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfDayIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "dayIcon");
      final int _cursorIndexOfNightIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "nightIcon");
      final int _cursorIndexOfDayBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "dayBackground");
      final int _cursorIndexOfNightBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "nightBackground");
      final int _cursorIndexOfLocalState = CursorUtil.getColumnIndexOrThrow(_cursor, "localState");
      final List<LocationWeatherLocalization> _result = new ArrayList<LocationWeatherLocalization>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LocationWeatherLocalization _item;
        _item = new LocationWeatherLocalization();
        final int _tmpCode;
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        // code is read back as an int; rows are mapped in the order SQLite returns them.
        _item.setCode(_tmpCode);
        final String _tmpDayIcon;
        _tmpDayIcon = _cursor.getString(_cursorIndexOfDayIcon);
        _item.setDayIcon(_tmpDayIcon);
        final String _tmpNightIcon;
        _tmpNightIcon = _cursor.getString(_cursorIndexOfNightIcon);
        _item.setNightIcon(_tmpNightIcon);
        final String _tmpDayBackground;
        _tmpDayBackground = _cursor.getString(_cursorIndexOfDayBackground);
        _item.setDayBackground(_tmpDayBackground);
        final String _tmpNightBackground;
        _tmpNightBackground = _cursor.getString(_cursorIndexOfNightBackground);
        _item.setNightBackground(_tmpNightBackground);
        final String _tmpLocalState;
        _tmpLocalState = _cursor.getString(_cursorIndexOfLocalState);
        _item.setLocalState(_tmpLocalState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData version of the read above, tracking location_weather_localization_data_table for
   * reruns.
   */
  @Override
  public LiveData<List<LocationWeatherLocalization>> getLocationWeatherLocalizationLiveData() {
    final String _sql = "SELECT * FROM location_weather_localization_data_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"location_weather_localization_data_table"}, false, new Callable<List<LocationWeatherLocalization>>() {
      @Override
      public List<LocationWeatherLocalization> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfDayIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "dayIcon");
          final int _cursorIndexOfNightIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "nightIcon");
          final int _cursorIndexOfDayBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "dayBackground");
          final int _cursorIndexOfNightBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "nightBackground");
          final int _cursorIndexOfLocalState = CursorUtil.getColumnIndexOrThrow(_cursor, "localState");
          final List<LocationWeatherLocalization> _result = new ArrayList<LocationWeatherLocalization>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocationWeatherLocalization _item;
            _item = new LocationWeatherLocalization();
            final int _tmpCode;
            _tmpCode = _cursor.getInt(_cursorIndexOfCode);
            _item.setCode(_tmpCode);
            final String _tmpDayIcon;
            _tmpDayIcon = _cursor.getString(_cursorIndexOfDayIcon);
            _item.setDayIcon(_tmpDayIcon);
            final String _tmpNightIcon;
            _tmpNightIcon = _cursor.getString(_cursorIndexOfNightIcon);
            _item.setNightIcon(_tmpNightIcon);
            final String _tmpDayBackground;
            _tmpDayBackground = _cursor.getString(_cursorIndexOfDayBackground);
            _item.setDayBackground(_tmpDayBackground);
            final String _tmpNightBackground;
            _tmpNightBackground = _cursor.getString(_cursorIndexOfNightBackground);
            _item.setNightBackground(_tmpNightBackground);
            final String _tmpLocalState;
            _tmpLocalState = _cursor.getString(_cursorIndexOfLocalState);
            _item.setLocalState(_tmpLocalState);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the reused query object only when the callable is collected.
        _statement.release();
      }
    });
  }

  /**
   * Returns the first row of user_last_position, or null when the table is empty. With no ORDER
   * BY, which row comes first is up to SQLite if there are several.
   */
  @Override
  public UserLastLocation getUserLastLocation() {
    final String _sql = "SELECT * FROM user_last_position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
      final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
      final int _cursorIndexOfIsForeign = CursorUtil.getColumnIndexOrThrow(_cursor, "isForeign");
      final UserLastLocation _result;
      // Only the first row is mapped; any further rows are not read.
      if(_cursor.moveToFirst()) {
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        final String _tmpCounty;
        _tmpCounty = _cursor.getString(_cursorIndexOfCounty);
        final boolean _tmpIsForeign;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsForeign);
        _tmpIsForeign = _tmp != 0;
        // The six values go to the constructor, and the id is set afterwards because the
        // constructor does not take it.
        _result = new UserLastLocation(_tmpLatitude,_tmpLongitude,_tmpAltitude,_tmpPlaceName,_tmpCounty,_tmpIsForeign);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        // An empty table gives null, so callers must check before using the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the rows in user_last_position. An aggregate with no GROUP BY always returns exactly
   * one row, so an empty table gives 0 from the count itself.
   */
  @Override
  public int numberOrRows() {
    final String _sql = "SELECT count(*) FROM user_last_position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the lone count(*) column. For example, after one insertLastLocation into an
        // empty table, this reads 1.
        _result = _cursor.getInt(0);
      } else {
        // Reached only if the cursor has no row, which count(*) does not produce.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
