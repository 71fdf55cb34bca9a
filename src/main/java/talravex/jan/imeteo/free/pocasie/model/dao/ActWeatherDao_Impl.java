/*
 * Keeps the current-weather records of one SQLite table, act_weather_table, and maps each row to
 * an ActWeather object and back through Room. Writes (insert, update, delete by id, delete all)
 * each run inside their own database transaction, so a failure part-way leaves the table
 * unchanged. Reads either return a list at once on the calling thread or a LiveData that re-runs
 * the same SELECT whenever Room reports a change to the table. Every statement binds or reads the
 * same fixed set of columns, so adding a field to ActWeather means changing each SQL string, each
 * bind method and each row-reading loop together.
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

import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeather;

/**
 * Implements ActWeatherDao on one RoomDatabase; all statements and adapters are built once in the
 * constructor and shared by every call, so one instance serves the whole database lifetime.
 */
public final class ActWeatherDao_Impl implements ActWeatherDao {
  /**
   * Database every query and transaction runs against; also supplies the invalidation tracker that
   * drives the LiveData query.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole ActWeather row with insert-or-replace semantics and reports the row id the
   * insert produced.
   */
  private final EntityInsertionAdapter<ActWeather> __insertionAdapterOfActWeather;

  /**
   * Removes the row whose id equals the object's id; no other field of the object is looked at.
   */
  private final EntityDeletionOrUpdateAdapter<ActWeather> __deletionAdapterOfActWeather;

  /**
   * Rewrites every column of the row matching the object's id, aborting on a constraint conflict
   * instead of replacing.
   */
  private final EntityDeletionOrUpdateAdapter<ActWeather> __updateAdapterOfActWeather;

  /**
   * Reusable compiled statement that empties the table; it must be acquired and released around
   * each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds the four statements up front; none of them touches the database until one of the DAO
   * methods below is called.
   */
  public ActWeatherDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Maps one ActWeather to the 19 placeholders of the insert statement, in the column order
    // written in the SQL.
    this.__insertionAdapterOfActWeather = new EntityInsertionAdapter<ActWeather>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a fresh object with the default id is stored
        // without an explicit key and the database picks one; any other id is written as is, and
        // OR REPLACE then overwrites an existing row that clashes with it on a unique key instead
        // of failing.
        return "INSERT OR REPLACE INTO `act_weather_table` (`id`,`city`,`lat`,`lng`,`elevation`,`region`,`observartionTime`,`observationEpoch`,`localEpoch`,`weather`,`tempC`,`feelslikeC`,`relativeHumidity`,`windDir`,`windKph`,`pressureMb`,`dewpointC`,`visibilityKm`,`distanceKm`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder numbers here must follow the column list of the insert string exactly; a shift
      // of one index would store each value in its neighbour's column without any error.
      @Override
      public void bind(SupportSQLiteStatement stmt, ActWeather value) {
        stmt.bindLong(1, value.getId());
        // String fields may be null, so each one is bound as SQL NULL rather than passing null to
        // bindString.
        if (value.getCity() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCity());
        }
        // Latitude, longitude and elevation are bound as doubles; primitive fields need no null
        // check.
        stmt.bindDouble(3, value.getLat());
        stmt.bindDouble(4, value.getLng());
        stmt.bindDouble(5, value.getElevation());
        if (value.getRegion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRegion());
        }
        if (value.getObservartionTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getObservartionTime());
        }
        // Both epoch values are bound as 64-bit integers, so no truncation happens on the way in.
        stmt.bindLong(8, value.getObservationEpoch());
        stmt.bindLong(9, value.getLocalEpoch());
        if (value.getWeather() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWeather());
        }
        stmt.bindDouble(11, value.getTempC());
        stmt.bindDouble(12, value.getFeelslikeC());
        stmt.bindLong(13, value.getRelativeHumidity());
        if (value.getWindDir() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getWindDir());
        }
        stmt.bindDouble(15, value.getWindKph());
        stmt.bindLong(16, value.getPressureMb());
        stmt.bindDouble(17, value.getDewpointC());
        stmt.bindDouble(18, value.getVisibilityKm());
        // Last of the 19 insert placeholders; the count must match the 19 question marks in the
        // SQL.
        stmt.bindLong(19, value.getDistanceKm());
      }
    };
    // Deletes by primary key only, so an object whose id was never filled from the database
    // deletes nothing.
    this.__deletionAdapterOfActWeather = new EntityDeletionOrUpdateAdapter<ActWeather>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `act_weather_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActWeather value) {
        // Only the id is bound; the single placeholder is the WHERE clause.
        stmt.bindLong(1, value.getId());
      }
    };
    // Update statement has 20 placeholders: 19 for the new column values and one more for the id
    // used to find the row.
    this.__updateAdapterOfActWeather = new EntityDeletionOrUpdateAdapter<ActWeather>(__db) {
      @Override
      public String createQuery() {
        // The id is set to itself, since the same getId() value is bound to both the SET and the
        // WHERE placeholder, so the row keeps its key; OR ABORT makes a constraint violation throw
        // instead of silently replacing another row.
        return "UPDATE OR ABORT `act_weather_table` SET `id` = ?,`city` = ?,`lat` = ?,`lng` = ?,`elevation` = ?,`region` = ?,`observartionTime` = ?,`observationEpoch` = ?,`localEpoch` = ?,`weather` = ?,`tempC` = ?,`feelslikeC` = ?,`relativeHumidity` = ?,`windDir` = ?,`windKph` = ?,`pressureMb` = ?,`dewpointC` = ?,`visibilityKm` = ?,`distanceKm` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActWeather value) {
        // Placeholders 1 to 19 repeat the insert mapping in the same order as the SET list.
        stmt.bindLong(1, value.getId());
        if (value.getCity() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCity());
        }
        stmt.bindDouble(3, value.getLat());
        stmt.bindDouble(4, value.getLng());
        stmt.bindDouble(5, value.getElevation());
        if (value.getRegion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRegion());
        }
        if (value.getObservartionTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getObservartionTime());
        }
        stmt.bindLong(8, value.getObservationEpoch());
        stmt.bindLong(9, value.getLocalEpoch());
        if (value.getWeather() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWeather());
        }
        stmt.bindDouble(11, value.getTempC());
        stmt.bindDouble(12, value.getFeelslikeC());
        stmt.bindLong(13, value.getRelativeHumidity());
        if (value.getWindDir() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getWindDir());
        }
        stmt.bindDouble(15, value.getWindKph());
        stmt.bindLong(16, value.getPressureMb());
        stmt.bindDouble(17, value.getDewpointC());
        stmt.bindDouble(18, value.getVisibilityKm());
        stmt.bindLong(19, value.getDistanceKm());
        // Placeholder 20 is the WHERE id; if no row has this id, the update changes nothing and
        // reports 0.
        stmt.bindLong(20, value.getId());
      }
    };
    // Statement with no parameters, compiled once and shared between calls of deleteAll through
    // acquire and release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM act_weather_table";
        return _query;
      }
    };
  }

  /**
   * Inserts one record and returns the row id the insert produced, inside a transaction so the
   * write is committed only if it finishes.
   */
  @Override
  public long insert(final ActWeather weather) {
    // Room check that the call is not made from inside a suspending transaction, where a blocking
    // transaction here would be wrong.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The id returned is the row id of the inserted row; for an object with id 0 this is the key
      // the database just assigned.
      long _result = __insertionAdapterOfActWeather.insertAndReturnId(weather);
      // Marking success before endTransaction is what commits; if insertAndReturnId throws, this
      // line is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure so the transaction is never left open on the connection.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ActWeather weather) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows returned by handle is dropped; callers cannot tell whether a row
      // matched.
      __deletionAdapterOfActWeather.handle(weather);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows the update changed: 1 when a row with the object's id exists, 0 when
   * none does.
   */
  @Override
  public int update(final ActWeather weather) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle runs the update for the single object and returns the number of changed rows, which
      // becomes the method's result.
      _total += __updateAdapterOfActWeather.handle(weather);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row of the table in one transaction; an empty table simply deletes nothing.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction starts and handed back only after it ends, so
    // it stays reserved for this call the whole time.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returning the statement lets the next deleteAll reuse it instead of compiling the SQL
      // again.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns a LiveData that holds all rows and refreshes itself whenever act_weather_table changes
   * through this database.
   */
  @Override
  public LiveData<List<ActWeather>> getActWeatherData() {
    final String _sql = "SELECT * FROM act_weather_table";
    // The query is acquired once here and reused for every refresh, so it is not released after
    // each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name array tells the tracker which writes trigger a re-query; false means the
    // query is not wrapped in a transaction; the Callable runs on a background executor each time
    // the data must be loaded.
    return __db.getInvalidationTracker().createLiveData(new String[]{"act_weather_table"}, false, new Callable<List<ActWeather>>() {
      @Override
      public List<ActWeather> call() throws Exception {
        // Each run opens a new cursor over the shared query and closes it in the finally block
        // below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name, so the order of columns returned by SELECT *
          // does not matter; a missing column throws here instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
          final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
          final int _cursorIndexOfObservartionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "observartionTime");
          final int _cursorIndexOfObservationEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "observationEpoch");
          final int _cursorIndexOfLocalEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "localEpoch");
          final int _cursorIndexOfWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "weather");
          final int _cursorIndexOfTempC = CursorUtil.getColumnIndexOrThrow(_cursor, "tempC");
          final int _cursorIndexOfFeelslikeC = CursorUtil.getColumnIndexOrThrow(_cursor, "feelslikeC");
          final int _cursorIndexOfRelativeHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "relativeHumidity");
          final int _cursorIndexOfWindDir = CursorUtil.getColumnIndexOrThrow(_cursor, "windDir");
          final int _cursorIndexOfWindKph = CursorUtil.getColumnIndexOrThrow(_cursor, "windKph");
          final int _cursorIndexOfPressureMb = CursorUtil.getColumnIndexOrThrow(_cursor, "pressureMb");
          final int _cursorIndexOfDewpointC = CursorUtil.getColumnIndexOrThrow(_cursor, "dewpointC");
          final int _cursorIndexOfVisibilityKm = CursorUtil.getColumnIndexOrThrow(_cursor, "visibilityKm");
          final int _cursorIndexOfDistanceKm = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceKm");
          // getCount sizes the list to the number of rows up front; an empty table gives an empty
          // list, never null.
          final List<ActWeather> _result = new ArrayList<ActWeather>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpCity;
            // getString returns null for a NULL column, which matches the null-to-NULL binding
            // done on insert.
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            final float _tmpLat;
            // Coordinates are read back as float even though they were bound as double, so they
            // return with float precision.
            _tmpLat = _cursor.getFloat(_cursorIndexOfLat);
            final float _tmpLng;
            _tmpLng = _cursor.getFloat(_cursorIndexOfLng);
            final float _tmpElevation;
            _tmpElevation = _cursor.getFloat(_cursorIndexOfElevation);
            final String _tmpRegion;
            _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
            final String _tmpObservartionTime;
            _tmpObservartionTime = _cursor.getString(_cursorIndexOfObservartionTime);
            final long _tmpObservationEpoch;
            _tmpObservationEpoch = _cursor.getLong(_cursorIndexOfObservationEpoch);
            final long _tmpLocalEpoch;
            _tmpLocalEpoch = _cursor.getLong(_cursorIndexOfLocalEpoch);
            final String _tmpWeather;
            _tmpWeather = _cursor.getString(_cursorIndexOfWeather);
            final float _tmpTempC;
            _tmpTempC = _cursor.getFloat(_cursorIndexOfTempC);
            final float _tmpFeelslikeC;
            _tmpFeelslikeC = _cursor.getFloat(_cursorIndexOfFeelslikeC);
            final int _tmpRelativeHumidity;
            _tmpRelativeHumidity = _cursor.getInt(_cursorIndexOfRelativeHumidity);
            final String _tmpWindDir;
            _tmpWindDir = _cursor.getString(_cursorIndexOfWindDir);
            final float _tmpWindKph;
            _tmpWindKph = _cursor.getFloat(_cursorIndexOfWindKph);
            final int _tmpPressureMb;
            _tmpPressureMb = _cursor.getInt(_cursorIndexOfPressureMb);
            final float _tmpDewpointC;
            _tmpDewpointC = _cursor.getFloat(_cursorIndexOfDewpointC);
            final float _tmpVisibilityKm;
            _tmpVisibilityKm = _cursor.getFloat(_cursorIndexOfVisibilityKm);
            final int _tmpDistanceKm;
            _tmpDistanceKm = _cursor.getInt(_cursorIndexOfDistanceKm);
            final ActWeather _item;
            // The constructor takes every column except id, so the key has to be set separately on
            // the new object.
            _item = new ActWeather(_tmpCity,_tmpLat,_tmpLng,_tmpElevation,_tmpRegion,_tmpObservartionTime,_tmpObservationEpoch,_tmpLocalEpoch,_tmpWeather,_tmpTempC,_tmpFeelslikeC,_tmpRelativeHumidity,_tmpWindDir,_tmpWindKph,_tmpPressureMb,_tmpDewpointC,_tmpVisibilityKm,_tmpDistanceKm);
            final int _tmpId;
            // The id is read last and copied in with setId, giving the object the key later update
            // or delete calls match on.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Because the query is shared by all refreshes, it is released only when the Callable itself
      // is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads all rows once, on the calling thread, and returns them as a plain list with no change
   * tracking.
   */
  @Override
  public List<ActWeather> getActWeatherOneTimeData() {
    final String _sql = "SELECT * FROM act_weather_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocking query, so the same no-suspending-transaction check as the writes applies.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfObservartionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "observartionTime");
      final int _cursorIndexOfObservationEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "observationEpoch");
      final int _cursorIndexOfLocalEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "localEpoch");
      final int _cursorIndexOfWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "weather");
      final int _cursorIndexOfTempC = CursorUtil.getColumnIndexOrThrow(_cursor, "tempC");
      final int _cursorIndexOfFeelslikeC = CursorUtil.getColumnIndexOrThrow(_cursor, "feelslikeC");
      final int _cursorIndexOfRelativeHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "relativeHumidity");
      final int _cursorIndexOfWindDir = CursorUtil.getColumnIndexOrThrow(_cursor, "windDir");
      final int _cursorIndexOfWindKph = CursorUtil.getColumnIndexOrThrow(_cursor, "windKph");
      final int _cursorIndexOfPressureMb = CursorUtil.getColumnIndexOrThrow(_cursor, "pressureMb");
      final int _cursorIndexOfDewpointC = CursorUtil.getColumnIndexOrThrow(_cursor, "dewpointC");
      final int _cursorIndexOfVisibilityKm = CursorUtil.getColumnIndexOrThrow(_cursor, "visibilityKm");
      final int _cursorIndexOfDistanceKm = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceKm");
      // Row reading below repeats the LiveData loop; both must change together when a column is
      // added.
      final List<ActWeather> _result = new ArrayList<ActWeather>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        final float _tmpLat;
        _tmpLat = _cursor.getFloat(_cursorIndexOfLat);
        final float _tmpLng;
        _tmpLng = _cursor.getFloat(_cursorIndexOfLng);
        final float _tmpElevation;
        _tmpElevation = _cursor.getFloat(_cursorIndexOfElevation);
        final String _tmpRegion;
        _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        final String _tmpObservartionTime;
        _tmpObservartionTime = _cursor.getString(_cursorIndexOfObservartionTime);
        final long _tmpObservationEpoch;
        _tmpObservationEpoch = _cursor.getLong(_cursorIndexOfObservationEpoch);
        final long _tmpLocalEpoch;
        _tmpLocalEpoch = _cursor.getLong(_cursorIndexOfLocalEpoch);
        final String _tmpWeather;
        _tmpWeather = _cursor.getString(_cursorIndexOfWeather);
        final float _tmpTempC;
        _tmpTempC = _cursor.getFloat(_cursorIndexOfTempC);
        final float _tmpFeelslikeC;
        _tmpFeelslikeC = _cursor.getFloat(_cursorIndexOfFeelslikeC);
        final int _tmpRelativeHumidity;
        _tmpRelativeHumidity = _cursor.getInt(_cursorIndexOfRelativeHumidity);
        final String _tmpWindDir;
        _tmpWindDir = _cursor.getString(_cursorIndexOfWindDir);
        final float _tmpWindKph;
        _tmpWindKph = _cursor.getFloat(_cursorIndexOfWindKph);
        final int _tmpPressureMb;
        _tmpPressureMb = _cursor.getInt(_cursorIndexOfPressureMb);
        final float _tmpDewpointC;
        _tmpDewpointC = _cursor.getFloat(_cursorIndexOfDewpointC);
        final float _tmpVisibilityKm;
        _tmpVisibilityKm = _cursor.getFloat(_cursorIndexOfVisibilityKm);
        final int _tmpDistanceKm;
        _tmpDistanceKm = _cursor.getInt(_cursorIndexOfDistanceKm);
        final ActWeather _item;
        _item = new ActWeather(_tmpCity,_tmpLat,_tmpLng,_tmpElevation,_tmpRegion,_tmpObservartionTime,_tmpObservationEpoch,_tmpLocalEpoch,_tmpWeather,_tmpTempC,_tmpFeelslikeC,_tmpRelativeHumidity,_tmpWindDir,_tmpWindKph,_tmpPressureMb,_tmpDewpointC,_tmpVisibilityKm,_tmpDistanceKm);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData query, this statement is used once, so it is released right after the
      // cursor is closed.
      _statement.release();
    }
  }

  /**
   * Returns the number of rows in the table, so 0 means empty and, for example, 3 stored cities
   * give 3.
   */
  @Override
  public int isTableEmpty() {
    final String _sql = "SELECT count(*) FROM act_weather_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row; the else branch falls back to 0 if the cursor is
      // nonetheless empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose city column equals the given text exactly, or an empty list when none
   * does.
   */
  @Override
  public List<ActWeather> getActWeatherDataByCity(final String city) {
    final String _sql = "SELECT * FROM act_weather_table WHERE city = ?";
    // The second argument 1 reserves one bind slot for the city parameter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null city is bound as NULL, and since city = NULL is never true in SQL, a null argument
    // always returns an empty list rather than rows with no city.
    if (city == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, city);
    }
    __db.assertNotSuspendingTransaction();
    // The city is passed as a bound value, not spliced into the SQL text, so quotes in a city name
    // cannot change the query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfElevation = CursorUtil.getColumnIndexOrThrow(_cursor, "elevation");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfObservartionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "observartionTime");
      final int _cursorIndexOfObservationEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "observationEpoch");
      final int _cursorIndexOfLocalEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "localEpoch");
      final int _cursorIndexOfWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "weather");
      final int _cursorIndexOfTempC = CursorUtil.getColumnIndexOrThrow(_cursor, "tempC");
      final int _cursorIndexOfFeelslikeC = CursorUtil.getColumnIndexOrThrow(_cursor, "feelslikeC");
      final int _cursorIndexOfRelativeHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "relativeHumidity");
      final int _cursorIndexOfWindDir = CursorUtil.getColumnIndexOrThrow(_cursor, "windDir");
      final int _cursorIndexOfWindKph = CursorUtil.getColumnIndexOrThrow(_cursor, "windKph");
      final int _cursorIndexOfPressureMb = CursorUtil.getColumnIndexOrThrow(_cursor, "pressureMb");
      final int _cursorIndexOfDewpointC = CursorUtil.getColumnIndexOrThrow(_cursor, "dewpointC");
      final int _cursorIndexOfVisibilityKm = CursorUtil.getColumnIndexOrThrow(_cursor, "visibilityKm");
      final int _cursorIndexOfDistanceKm = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceKm");
      final List<ActWeather> _result = new ArrayList<ActWeather>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        final float _tmpLat;
        _tmpLat = _cursor.getFloat(_cursorIndexOfLat);
        final float _tmpLng;
        _tmpLng = _cursor.getFloat(_cursorIndexOfLng);
        final float _tmpElevation;
        _tmpElevation = _cursor.getFloat(_cursorIndexOfElevation);
        final String _tmpRegion;
        _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        final String _tmpObservartionTime;
        _tmpObservartionTime = _cursor.getString(_cursorIndexOfObservartionTime);
        final long _tmpObservationEpoch;
        _tmpObservationEpoch = _cursor.getLong(_cursorIndexOfObservationEpoch);
        final long _tmpLocalEpoch;
        _tmpLocalEpoch = _cursor.getLong(_cursorIndexOfLocalEpoch);
        final String _tmpWeather;
        _tmpWeather = _cursor.getString(_cursorIndexOfWeather);
        final float _tmpTempC;
        _tmpTempC = _cursor.getFloat(_cursorIndexOfTempC);
        final float _tmpFeelslikeC;
        _tmpFeelslikeC = _cursor.getFloat(_cursorIndexOfFeelslikeC);
        final int _tmpRelativeHumidity;
        _tmpRelativeHumidity = _cursor.getInt(_cursorIndexOfRelativeHumidity);
        final String _tmpWindDir;
        _tmpWindDir = _cursor.getString(_cursorIndexOfWindDir);
        final float _tmpWindKph;
        _tmpWindKph = _cursor.getFloat(_cursorIndexOfWindKph);
        final int _tmpPressureMb;
        _tmpPressureMb = _cursor.getInt(_cursorIndexOfPressureMb);
        final float _tmpDewpointC;
        _tmpDewpointC = _cursor.getFloat(_cursorIndexOfDewpointC);
        final float _tmpVisibilityKm;
        _tmpVisibilityKm = _cursor.getFloat(_cursorIndexOfVisibilityKm);
        final int _tmpDistanceKm;
        _tmpDistanceKm = _cursor.getInt(_cursorIndexOfDistanceKm);
        final ActWeather _item;
        // Several rows may match one city, for example after inserts with different ids, so every
        // match is added in cursor order.
        _item = new ActWeather(_tmpCity,_tmpLat,_tmpLng,_tmpElevation,_tmpRegion,_tmpObservartionTime,_tmpObservationEpoch,_tmpLocalEpoch,_tmpWeather,_tmpTempC,_tmpFeelslikeC,_tmpRelativeHumidity,_tmpWindDir,_tmpWindKph,_tmpPressureMb,_tmpDewpointC,_tmpVisibilityKm,_tmpDistanceKm);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Cursor and query are both released even when reading a column throws.
      _statement.release();
    }
  }
}
