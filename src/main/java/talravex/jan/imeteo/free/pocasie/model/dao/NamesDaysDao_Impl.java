/*
 * Name-day entries, each a name with a day and a month, are kept in names_table, with a live list
 * of all entries and a lookup by date. Each write runs one Room adapter, or the shared DELETE
 * statement that is reused across deleteAll calls, inside its own transaction. Both reads map rows
 * through readNamesDaysList, so the column mapping lives in one place. selectAll gives Room a
 * Callable that re-queries after every change to names_table, while findTodayName runs once and
 * returns at most one entry.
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

import talravex.jan.imeteo.free.pocasie.model.entities.NamesDays;

/**
 * Room data access for the name-day calendar in names_table.
 */
@SuppressWarnings("unchecked")
public final class NamesDaysDao_Impl implements NamesDaysDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NamesDays> __insertionAdapterOfNamesDays;

  private final EntityDeletionOrUpdateAdapter<NamesDays> __deletionAdapterOfNamesDays;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public NamesDaysDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNamesDays = new EntityInsertionAdapter<NamesDays>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL so SQLite assigns one; OR REPLACE makes a row whose id already
        // exists overwrite the old row instead of failing.
        return "INSERT OR REPLACE INTO `names_table` (`id`,`name`,`day`,`month`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NamesDays value) {
        stmt.bindLong(1, value.getId());
        // A null name is stored as SQL NULL, because bindString does not accept null.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getDay());
        stmt.bindLong(4, value.getMonth());
      }
    };
    this.__deletionAdapterOfNamesDays = new EntityDeletionOrUpdateAdapter<NamesDays>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `names_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NamesDays value) {
        // Only the id is bound, so delete removes the row with that id regardless of name, day or
        // month.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM names_table";
        return _query;
      }
    };
  }

  /**
   * Reads all rows of a SELECT * on names_table; the id is set after construction.
   */
  private static List<NamesDays> readNamesDaysList(Cursor _cursor) {
    // Lookup by column name keeps the mapping valid for any column order of SELECT *; a missing
    // column throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
    final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
    final List<NamesDays> _result = new ArrayList<NamesDays>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final NamesDays _item;
      // Constructor order is name, day, month; a NULL name comes back as null.
      _item = new NamesDays(_cursor.getString(_cursorIndexOfName), _cursor.getInt(_cursorIndexOfDay), _cursor.getInt(_cursorIndexOfMonth));
      _item.setId(_cursor.getInt(_cursorIndexOfId));
      _result.add(_item);
    }
    return _result;
  }

  @Override
  public void insert(final NamesDays namesDays) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNamesDays.insert(namesDays);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NamesDays namesDays) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNamesDays.handle(namesDays);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released after endTransaction in the finally, so it
    // goes back to the shared slot even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<NamesDays>> selectAll() {
    final String _sql = "SELECT * FROM names_table ORDER BY id DESC";
    // Acquired once here and kept bound for the whole life of the LiveData, since every re-run
    // reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means no transaction around the query; Room runs the Callable when the LiveData
    // becomes active and again after each change to names_table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"names_table"}, false, new Callable<List<NamesDays>>() {
      @Override
      public List<NamesDays> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readNamesDaysList(_cursor);
        } finally {
          // Only the cursor is closed per run; the statement must survive for later re-runs.
          _cursor.close();
        }
      }

      // Release is deferred until the Callable is finalized, when nothing can run the query again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public NamesDays findTodayName(final int currentDay, final int currentMonth) {
    final String _sql = "SELECT * FROM names_table WHERE day= ? AND month=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // For 24 December, currentDay 24 binds the first placeholder (day) and currentMonth 12 the
    // second (month).
    _statement.bindLong(_argIndex, currentDay);
    _argIndex = 2;
    _statement.bindLong(_argIndex, currentMonth);
    __db.assertNotSuspendingTransaction();
    // Runs once, outside a transaction; every matching row is read even though only one is
    // returned.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // First matching row, or null when the day has no entry.
      final List<NamesDays> _rows = readNamesDaysList(_cursor);
      // With no ORDER BY, SQLite decides which of several entries for the same date comes first.
      return _rows.isEmpty() ? null : _rows.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
