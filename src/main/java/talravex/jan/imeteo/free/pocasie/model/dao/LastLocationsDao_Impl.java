/*
 * Keeps the recent-search history and the list of saved places. Searches are written into existing
 * place rows: updateItem stamps searchAt and the place fields onto every row with a given
 * idString. getLastLocations watches the table for the five newest stamps, and deleteAll clears
 * the stamps while leaving the places. Saved places go through insertMyLocation, deleteMyLocation,
 * getMyLocations and getMyLocationsCount on my_locations_table. Sheet1 binding and reading reuse
 * the static helpers of AutocompleteDataDao_Impl, so both classes depend on the same placeholder
 * order and column names.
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

import talravex.jan.imeteo.free.pocasie.model.entities.MyLocationsItem;
import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1;

/**
 * Recently searched places and the saved places. The schema has no separate table for searched
 * places: they are the rows of autocomplete_data_table (shared with AutocompleteDataDao) whose
 * searchAt is set. Saved places live in my_locations_table, keyed by idString.
 */
@SuppressWarnings("unchecked")
public final class LastLocationsDao_Impl implements LastLocationsDao {
  /**
   * Database handle behind every statement and transaction in this class.
   */
  private final RoomDatabase __db;

  /**
   * Ignores conflicts, unlike the ABORT insert in AutocompleteDataDao_Impl: inserting a Sheet1
   * whose idInt is already stored leaves the old row and its searchAt as they were.
   */
  private final EntityInsertionAdapter<Sheet1> __insertionAdapterOfSheet1;

  /**
   * Writes saved places; see the replace rule on its SQL.
   */
  private final EntityInsertionAdapter<MyLocationsItem> __insertionAdapterOfMyLocationsItem;

  /**
   * Removes a place row chosen by its idInt.
   */
  private final EntityDeletionOrUpdateAdapter<Sheet1> __deletionAdapterOfSheet1;

  /**
   * Rewrites all nine columns of the place row located by idInt.
   */
  private final EntityDeletionOrUpdateAdapter<Sheet1> __updateAdapterOfSheet1;

  /**
   * Reused statement that clears searchAt in every row; acquired and released around each
   * deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reused delete of one saved place, bound to its idString per call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMyLocation;

  /**
   * Reused statement that stamps a search onto rows by idString; bound fresh in each updateItem.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateItem;

  public LastLocationsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSheet1 = new EntityInsertionAdapter<Sheet1>(__db) {
      @Override
      public String createQuery() {
        // With nullif, an idInt of 0 becomes NULL, so a new place is stored with NULL passed for
        // that column.
        return "INSERT OR IGNORE INTO `autocomplete_data_table` (`idInt`,`idString`,`city`,`county`,`region`,`lat`,`lon`,`alt`,`searchAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sheet1 value) {
        AutocompleteDataDao_Impl.bindSheet1(stmt, value);
      }
    };
    this.__insertionAdapterOfMyLocationsItem = new EntityInsertionAdapter<MyLocationsItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: saving a place again overwrites the row with the same idString.
        return "INSERT OR REPLACE INTO `my_locations_table` (`idString`,`city`,`county`,`region`,`lat`,`lon`,`alt`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MyLocationsItem value) {
        // bindString does not accept null, so each missing field is bound as SQL NULL.
        if (value.getIdString() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIdString());
        }
        if (value.getCity() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCity());
        }
        if (value.getCounty() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCounty());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRegion());
        }
        if (value.getLat() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLat());
        }
        if (value.getLon() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLon());
        }
        if (value.getAlt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAlt());
        }
      }
    };
    this.__deletionAdapterOfSheet1 = new EntityDeletionOrUpdateAdapter<Sheet1>(__db) {
      @Override
      public String createQuery() {
        // Removes the whole place row, not just its search stamp, so it also disappears from the
        // autocomplete list.
        return "DELETE FROM `autocomplete_data_table` WHERE `idInt` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sheet1 value) {
        stmt.bindLong(1, value.getIdInt());
      }
    };
    this.__updateAdapterOfSheet1 = new EntityDeletionOrUpdateAdapter<Sheet1>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `autocomplete_data_table` SET `idInt` = ?,`idString` = ?,`city` = ?,`county` = ?,`region` = ?,`lat` = ?,`lon` = ?,`alt` = ?,`searchAt` = ? WHERE `idInt` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sheet1 value) {
        AutocompleteDataDao_Impl.bindSheet1(stmt, value);
        // The WHERE key at position 10 repeats the idInt bound at position 1.
        stmt.bindLong(10, value.getIdInt());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Forgets the search history without deleting rows: the same rows are the place list that
        // AutocompleteDataDao serves, so a DELETE here would empty the autocomplete too.
        final String _query = "UPDATE autocomplete_data_table SET searchAt = NULL";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMyLocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches by idString; the row's other fields are not consulted.
        final String _query = "DELETE FROM my_locations_table WHERE idString = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // :id appears twice in the interface's query, so it is bound at positions 2 and 9.
        final String _query = "UPDATE autocomplete_data_table SET searchAt= ?,idString=?,city=?,county=?,region=?,lat=?,lon=?,alt=? WHERE idString = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Sheet1 sheet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An ignored conflict throws nothing, so the transaction still commits with no row changed.
      __insertionAdapterOfSheet1.insert(sheet);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMyLocation(final MyLocationsItem myLocationsItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One saved place per call, committed in its own transaction.
      __insertionAdapterOfMyLocationsItem.insert(myLocationsItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Sheet1 sheet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes the row whose idInt matches; an unstored Sheet1 changes nothing.
      __deletionAdapterOfSheet1.handle(sheet);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Sheet1 sheet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates by idInt, unlike updateItem, which locates rows by idString.
      __updateAdapterOfSheet1.handle(sheet);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Leaves every place row in the table; rows only drop out of getLastLocations because
      // searchAt becomes NULL.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteMyLocation(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMyLocation.acquire();
    // With a null id the WHERE reads idString = NULL, which SQL never counts as true, so no saved
    // place is deleted.
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // Deletes the rows whose idString equals id, and none when nothing matches.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMyLocation.release(_stmt);
    }
  }

  @Override
  public void updateItem(final long searchAt, final String id, final String city,
      final String county, final String region, final String lat, final String lon,
      final String alt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateItem.acquire();
    // Position 1 is the new search time; getLastLocations later keeps only rows where it is above
    // 0.
    _stmt.bindLong(1, searchAt);
    final String[] _args = new String[]{id, city, county, region, lat, lon, alt, id};
    // Array index i goes to placeholder i + 2: index 0, the first id, fills position 2, and index
    // 7, the second id, fills the WHERE placeholder 9.
    for (int _i = 0; _i < _args.length; _i++) {
      if (_args[_i] == null) {
        _stmt.bindNull(_i + 2);
      } else {
        _stmt.bindString(_i + 2, _args[_i]);
      }
    }
    __db.beginTransaction();
    try {
      // Touches every row whose idString matches and inserts nothing, so a place absent from the
      // table is not recorded as a search.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateItem.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Sheet1>> getLastLocations() {
    // Rows of the place list that were never searched have no searchAt and are left out, so the
    // list holds only searched places, newest first.
    final String _sql = "SELECT * FROM autocomplete_data_table WHERE searchAt > 0 ORDER BY searchAt DESC LIMIT 5";
    // Held by the Callable and released only when it is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes autocomplete_data_table, so writes through AutocompleteDataDao_Impl to the same
    // table also re-run this query. Example: with seven stamped rows, the five with the largest
    // searchAt are emitted.
    return __db.getInvalidationTracker().createLiveData(new String[]{"autocomplete_data_table"}, false, new Callable<List<Sheet1>>() {
      @Override
      public List<Sheet1> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return AutocompleteDataDao_Impl.readSheet1List(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Sheet1> getLastLocationById(final String id) {
    // A list, not a single row: zero, one or several rows may share an idString, and a null id
    // matches none.
    final String _sql = "SELECT * FROM autocomplete_data_table WHERE idString = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Blocking read on the calling thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return AutocompleteDataDao_Impl.readSheet1List(_cursor);
    } finally {
      _cursor.close();
      // Released here since nothing keeps this one-shot statement afterwards.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<MyLocationsItem>> getMyLocations() {
    // Sorted by idString, not by city name.
    final String _sql = "SELECT * FROM my_locations_table ORDER BY idString ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs only on changes to my_locations_table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"my_locations_table"}, false, new Callable<List<MyLocationsItem>>() {
      @Override
      public List<MyLocationsItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIdString = CursorUtil.getColumnIndexOrThrow(_cursor, "idString");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
          final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
          final int _cursorIndexOfAlt = CursorUtil.getColumnIndexOrThrow(_cursor, "alt");
          // An ArrayList, which RegioWeatherFragment casts the emitted list to.
          final List<MyLocationsItem> _result = new ArrayList<MyLocationsItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MyLocationsItem _item;
            // Constructor arguments follow the column order idString, city, county, region, lat,
            // lon, alt; reordering them would mix the fields.
            _item = new MyLocationsItem(_cursor.getString(_cursorIndexOfIdString),
                _cursor.getString(_cursorIndexOfCity), _cursor.getString(_cursorIndexOfCounty),
                _cursor.getString(_cursorIndexOfRegion), _cursor.getString(_cursorIndexOfLat),
                _cursor.getString(_cursorIndexOfLon), _cursor.getString(_cursorIndexOfAlt));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int getMyLocationsCount() {
    // Blocking count of saved places.
    final String _sql = "SELECT COUNT(*) FROM my_locations_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row even for an empty table, giving 0; the else branch covers a cursor
      // with no row at all.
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
}
