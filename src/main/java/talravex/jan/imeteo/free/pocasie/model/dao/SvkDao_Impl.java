/*
 * Forecast rows are kept in svk_forecast_table: minTemp, maxTemp, weather, bio, description, date
 * and wind, all stored as text. Each write runs one Room adapter, or the shared DELETE statement,
 * inside its own transaction. INSERT and UPDATE share bindSvkForecast for their first eight
 * positions, so the column order is kept in one place. getAllSvkForecasts is the only read: a
 * LiveData whose Callable re-queries the whole table after any change to it and maps every row to
 * a new SvkForecast.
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

import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.dbentities.SvkForecast;

/**
 * Room data access for the Slovakia forecast in svk_forecast_table (the interface's svk_forecast).
 */
@SuppressWarnings("unchecked")
public final class SvkDao_Impl implements SvkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SvkForecast> __insertionAdapterOfSvkForecast;

  private final EntityDeletionOrUpdateAdapter<SvkForecast> __deletionAdapterOfSvkForecast;

  private final EntityDeletionOrUpdateAdapter<SvkForecast> __updateAdapterOfSvkForecast;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SvkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSvkForecast = new EntityInsertionAdapter<SvkForecast>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL so SQLite assigns one; OR IGNORE silently skips a row that
        // conflicts with a constraint, and since insert returns nothing the caller cannot tell.
        return "INSERT OR IGNORE INTO `svk_forecast_table` (`id`,`minTemp`,`maxTemp`,`weather`,`bio`,`description`,`date`,`wind`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SvkForecast value) {
        bindSvkForecast(stmt, value);
      }
    };
    this.__deletionAdapterOfSvkForecast = new EntityDeletionOrUpdateAdapter<SvkForecast>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `svk_forecast_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SvkForecast value) {
        // Only the id is bound, so delete removes the row with that id whatever the other fields
        // hold.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSvkForecast = new EntityDeletionOrUpdateAdapter<SvkForecast>(__db) {
      @Override
      public String createQuery() {
        // SET id reuses the id matched at position 9, so the key is unchanged; OR ABORT turns a
        // constraint conflict into an exception.
        return "UPDATE OR ABORT `svk_forecast_table` SET `id` = ?,`minTemp` = ?,`maxTemp` = ?,`weather` = ?,`bio` = ?,`description` = ?,`date` = ?,`wind` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SvkForecast value) {
        bindSvkForecast(stmt, value);
        // Position 9 is the WHERE id, after the eight SET values.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM svk_forecast_table";
        return _query;
      }
    };
  }

  /**
   * Binds positions 1 to 8 in the column order of the INSERT and UPDATE statements.
   */
  private static void bindSvkForecast(SupportSQLiteStatement stmt, SvkForecast value) {
    // Position 1 is the id; the seven text fields follow.
    stmt.bindLong(1, value.getId());
    final String[] _texts = new String[]{value.getMinTemp(), value.getMaxTemp(), value.getWeather(),
        value.getBio(), value.getDescription(), value.getDate(), value.getWind()};
    // Index i binds position i + 2, so minTemp (index 0) goes to 2 and wind (index 6) to 8,
    // matching the column lists of both statements.
    for (int _i = 0; _i < _texts.length; _i++) {
      // Null texts bind SQL NULL, because bindString does not accept null.
      if (_texts[_i] == null) {
        stmt.bindNull(_i + 2);
      } else {
        stmt.bindString(_i + 2, _texts[_i]);
      }
    }
  }

  @Override
  public void insert(final SvkForecast svkForecast) {
    // Room throws here when the call comes from a suspending transaction's context.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSvkForecast.insert(svkForecast);
      // Reached only if insert did not throw; otherwise endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SvkForecast svkForecast) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSvkForecast.handle(svkForecast);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SvkForecast svkForecast) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the matched row count, which is dropped here; an id with no row updates
      // nothing and raises no error.
      __updateAdapterOfSvkForecast.handle(svkForecast);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after endTransaction in the finally, so the
    // shared statement is returned even when the delete fails.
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
  public LiveData<List<SvkForecast>> getAllSvkForecasts() {
    // No ORDER BY, so rows arrive in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM svk_forecast_table";
    // Acquired once and kept for the LiveData's lifetime, because every re-run reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means no transaction around the query; Room runs the Callable when the LiveData
    // becomes active and after each change to svk_forecast_table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"svk_forecast_table"}, false, new Callable<List<SvkForecast>>() {
      @Override
      public List<SvkForecast> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter; a missing
          // column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMinTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemp");
          final int _cursorIndexOfMaxTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemp");
          final int _cursorIndexOfWeather = CursorUtil.getColumnIndexOrThrow(_cursor, "weather");
          final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfWind = CursorUtil.getColumnIndexOrThrow(_cursor, "wind");
          final List<SvkForecast> _result = new ArrayList<SvkForecast>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SvkForecast _item;
            // Constructor order is minTemp, maxTemp, weather, bio, description, date, wind; NULL
            // columns come back as null.
            _item = new SvkForecast(_cursor.getString(_cursorIndexOfMinTemp), _cursor.getString(_cursorIndexOfMaxTemp),
                _cursor.getString(_cursorIndexOfWeather), _cursor.getString(_cursorIndexOfBio),
                _cursor.getString(_cursorIndexOfDescription), _cursor.getString(_cursorIndexOfDate),
                _cursor.getString(_cursorIndexOfWind));
            // The id is not a constructor argument, so it is copied from the row afterwards.
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must outlive this run.
          _cursor.close();
        }
      }

      // Release is deferred until the Callable is finalized, when no re-run can happen.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
