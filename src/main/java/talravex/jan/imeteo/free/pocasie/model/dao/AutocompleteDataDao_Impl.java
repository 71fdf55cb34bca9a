/*
 * Moves Sheet1 place rows between objects and autocomplete_data_table. The constructor only builds
 * the SQL holders: insert, delete and update adapters plus one reusable DELETE-all statement. The
 * write methods then drive these inside begin and end transaction pairs. Binding and reading go
 * through the two static helpers, and LastLocationsDao_Impl relies on their placeholder positions
 * and column names too, so a column change must be made in both classes' SQL at once. Reads come
 * either as LiveData that re-queries when the table changes or as a blocking list built by
 * queryAll.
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

import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1;

/**
 * Room data access for the place list in autocomplete_data_table (the interface's autocomplete_list
 * is that table). Every write runs in its own transaction; reads map rows by column name.
 */
@SuppressWarnings("unchecked")
public final class AutocompleteDataDao_Impl implements AutocompleteDataDao {
  /**
   * Database handle that builds every adapter and statement here and owns the transactions around
   * each write.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Sheet1> __insertionAdapterOfSheet1;

  /**
   * Matches on idInt alone, so the other fields of the passed Sheet1 do not affect which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<Sheet1> __deletionAdapterOfSheet1;

  /**
   * Rewrites all nine columns of the row whose idInt equals the object's idInt.
   */
  private final EntityDeletionOrUpdateAdapter<Sheet1> __updateAdapterOfSheet1;

  /**
   * Compiled statement reused across deleteAll calls; it must be acquired and released around each
   * use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AutocompleteDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSheet1 = new EntityInsertionAdapter<Sheet1>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an idInt of 0 into NULL, so a parsed place gets a fresh row id. The default
        // ABORT strategy makes an insert with an idInt already stored throw.
        return "INSERT OR ABORT INTO `autocomplete_data_table` (`idInt`,`idString`,`city`,`county`,`region`,`lat`,`lon`,`alt`,`searchAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sheet1 value) {
        bindSheet1(stmt, value);
      }
    };
    this.__deletionAdapterOfSheet1 = new EntityDeletionOrUpdateAdapter<Sheet1>(__db) {
      @Override
      public String createQuery() {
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
        bindSheet1(stmt, value);
        // Position 10 is the WHERE key and must equal the idInt bound at position 1.
        stmt.bindLong(10, value.getIdInt());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM autocomplete_data_table";
        return _query;
      }
    };
  }

  /**
   * Binds positions 1 to 9 in the column order of the INSERT and UPDATE statements above. Shared
   * with LastLocationsDao_Impl, which writes the same table.
   */
  static void bindSheet1(SupportSQLiteStatement stmt, Sheet1 value) {
    // idInt is the one column bound without a null check.
    stmt.bindLong(1, value.getIdInt());
    // bindString does not accept null, so each nullable text field is checked and bound as SQL
    // NULL instead.
    if (value.getIdString() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getIdString());
    }
    if (value.getCity() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getCity());
    }
    if (value.getCounty() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getCounty());
    }
    if (value.getRegion() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getRegion());
    }
    // Coordinates and altitude are stored and read back as text, not numbers.
    if (value.getLat() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getLat());
    }
    if (value.getLon() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getLon());
    }
    if (value.getAlt() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getAlt());
    }
    // searchAt is the only nullable number; a place with no search time is written as NULL here.
    if (value.getSearchAt() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindLong(9, value.getSearchAt());
    }
  }

  /**
   * Reads every row of a SELECT * on autocomplete_data_table into Sheet1 objects. An empty cursor
   * gives an empty list, never null.
   */
  static List<Sheet1> readSheet1List(Cursor _cursor) {
    // Indices are looked up by name once, before the loop; a table lacking any of these columns
    // throws here before a row is read.
    final int _cursorIndexOfIdInt = CursorUtil.getColumnIndexOrThrow(_cursor, "idInt");
    final int _cursorIndexOfIdString = CursorUtil.getColumnIndexOrThrow(_cursor, "idString");
    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
    final int _cursorIndexOfCounty = CursorUtil.getColumnIndexOrThrow(_cursor, "county");
    final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
    final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
    final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
    final int _cursorIndexOfAlt = CursorUtil.getColumnIndexOrThrow(_cursor, "alt");
    final int _cursorIndexOfSearchAt = CursorUtil.getColumnIndexOrThrow(_cursor, "searchAt");
    // Sized to the row count so the list does not grow while filling.
    final List<Sheet1> _result = new ArrayList<Sheet1>(_cursor.getCount());
    // Starts from the cursor's current position, so a cursor that has already been moved would
    // skip rows.
    while(_cursor.moveToNext()) {
      final Sheet1 _item;
      _item = new Sheet1();
      _item.setIdInt(_cursor.getInt(_cursorIndexOfIdInt));
      _item.setIdString(_cursor.getString(_cursorIndexOfIdString));
      _item.setCity(_cursor.getString(_cursorIndexOfCity));
      _item.setCounty(_cursor.getString(_cursorIndexOfCounty));
      _item.setRegion(_cursor.getString(_cursorIndexOfRegion));
      _item.setLat(_cursor.getString(_cursorIndexOfLat));
      _item.setLon(_cursor.getString(_cursorIndexOfLon));
      _item.setAlt(_cursor.getString(_cursorIndexOfAlt));
      final Long _tmpSearchAt;
      // Checked first, because getLong on a NULL column would give 0 instead of null.
      if (_cursor.isNull(_cursorIndexOfSearchAt)) {
        _tmpSearchAt = null;
      } else {
        _tmpSearchAt = _cursor.getLong(_cursorIndexOfSearchAt);
      }
      _item.setSearchAt(_tmpSearchAt);
      _result.add(_item);
    }
    return _result;
  }

  @Override
  public void insert(final Sheet1 sheet1) {
    // Room check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSheet1.insert(sheet1);
      // Only reached when the insert did not throw; if the ABORT conflict throws, endTransaction
      // rolls back and the exception reaches the caller.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Sheet1 sheet1) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A Sheet1 whose idInt matches no row updates nothing and raises no error.
      __updateAdapterOfSheet1.handle(sheet1);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Sheet1 sheet1) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting a Sheet1 that is not stored changes no row and does not fail.
      __deletionAdapterOfSheet1.handle(sheet1);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is returned even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every place, including rows with searchAt set, which LastLocationsDao_Impl reads
      // as recent searches.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Sheet1>> getAutocompleteData() {
    final String _sql = "SELECT * FROM autocomplete_data_table";
    // Held by the Callable for the LiveData's whole life and released only when it is finalized,
    // not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs whenever autocomplete_data_table changes, so the splash screen sees the row count
    // grow while the place list is inserted.
    return __db.getInvalidationTracker().createLiveData(new String[]{"autocomplete_data_table"}, false, new Callable<List<Sheet1>>() {
      @Override
      public List<Sheet1> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readSheet1List(_cursor);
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

  /**
   * Same SQL and result as getOnTimeAutocompleteData; both block the calling thread.
   */
  @Override
  public List<Sheet1> getCitysData() {
    return queryAll();
  }

  @Override
  public List<Sheet1> getOnTimeAutocompleteData() {
    return queryAll();
  }

  // Blocking read of the whole table, shared by the two one-shot getters, which run the same SQL.
  private List<Sheet1> queryAll() {
    final String _sql = "SELECT * FROM autocomplete_data_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readSheet1List(_cursor);
    } finally {
      _cursor.close();
      // Released here since, unlike the LiveData form, nothing else keeps the statement after this
      // one read.
      _statement.release();
    }
  }
}
