/*
 * Room data access for the widgets_forecast_weather table. Writes go through three entity adapters
 * and one shared delete statement, all built once in the constructor and reused for the life of
 * the object; reads map cursor rows back into ForecastWeatherWidgets. Each write runs in its own
 * transaction on __db, which is committed only if the statement returns without throwing. The two
 * queries both filter by app widget id and an exact temperatureMin comparison: one returns every
 * row that does not match the value, the other the first row that does, or null.
 */
package talravex.jan.imeteo.free.pocasie.model.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ForecastWeatherWidgets;

@SuppressWarnings("unchecked")
public final class ForecastWeatherWidgetsDao_Impl implements ForecastWeatherWidgetsDao {
  /**
   * Database that every adapter and query here runs against, and whose transactions wrap each
   * write.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ForecastWeatherWidgets> __insertionAdapterOfForecastWeatherWidgets;

  /**
   * Deletes by primary key only, so all other fields of the passed entity are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<ForecastWeatherWidgets> __deletionAdapterOfForecastWeatherWidgets;

  /**
   * Rewrites a whole row located by its current id.
   */
  private final EntityDeletionOrUpdateAdapter<ForecastWeatherWidgets> __updateAdapterOfForecastWeatherWidgets;

  /**
   * Reusable compiled statement that deleteForWidget must acquire before use and release
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteForWidget;

  public ForecastWeatherWidgetsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the eight columns in the order of the INSERT column list, using 1-based parameter
    // indexes.
    this.__insertionAdapterOfForecastWeatherWidgets = new EntityInsertionAdapter<ForecastWeatherWidgets>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid; any nonzero id
        // is inserted as given and replaces the stored row if that id already exists.
        return "INSERT OR REPLACE INTO `widgets_forecast_weather` (`id`,`appWidgetId`,`latitude`,`longitude`,`temperatureMin`,`temperatureMax`,`updateTime`,`weatherState`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ForecastWeatherWidgets value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAppWidgetId());
        stmt.bindDouble(3, value.getLatitude());
        stmt.bindDouble(4, value.getLongitude());
        // A null temperatureMin is stored as SQL NULL. Such a row can then never be returned by
        // either query below, because any comparison with NULL is not true.
        if (value.getTemperatureMin() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getTemperatureMin());
        }
        stmt.bindDouble(6, value.getTemperatureMax());
        final Long _tmp;
        // updateTime is stored as the Long from Converters.toLong, and a null result leaves the
        // column NULL.
        _tmp = Converters.toLong(value.getUpdateTime());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        // bindString cannot take null, so a missing weatherState is bound explicitly as NULL.
        if (value.getWeatherState() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWeatherState());
        }
      }
    };
    this.__deletionAdapterOfForecastWeatherWidgets = new EntityDeletionOrUpdateAdapter<ForecastWeatherWidgets>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `widgets_forecast_weather` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ForecastWeatherWidgets value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // UPDATE OR ABORT makes a constraint violation fail the statement and undo only its own
    // changes, and the exception leaves the caller's transaction uncommitted.
    this.__updateAdapterOfForecastWeatherWidgets = new EntityDeletionOrUpdateAdapter<ForecastWeatherWidgets>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `widgets_forecast_weather` SET `id` = ?,`appWidgetId` = ?,`latitude` = ?,`longitude` = ?,`temperatureMin` = ?,`temperatureMax` = ?,`updateTime` = ?,`weatherState` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ForecastWeatherWidgets value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAppWidgetId());
        stmt.bindDouble(3, value.getLatitude());
        stmt.bindDouble(4, value.getLongitude());
        if (value.getTemperatureMin() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getTemperatureMin());
        }
        stmt.bindDouble(6, value.getTemperatureMax());
        final Long _tmp;
        _tmp = Converters.toLong(value.getUpdateTime());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        if (value.getWeatherState() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWeatherState());
        }
        // The ninth parameter fills the WHERE clause with the same id as the first. The row is
        // found by its id and keeps that id, so an entity whose id is not stored updates nothing.
        stmt.bindLong(9, value.getId());
      }
    };
    // Removes every row of one app widget, which may be zero, one or many rows.
    this.__preparedStmtOfDeleteForWidget = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM widgets_forecast_weather WHERE appWidgetId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(ForecastWeatherWidgets item) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfForecastWeatherWidgets.insert(item);
      // Marking success before endTransaction is what commits the insert. If insert throws, this
      // line is skipped and endTransaction rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ForecastWeatherWidgets item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds only the id, so deleting an entity that is not stored changes nothing and
      // does not throw.
      __deletionAdapterOfForecastWeatherWidgets.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ForecastWeatherWidgets item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row has the entity's id, nothing changes.
      __updateAdapterOfForecastWeatherWidgets.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteForWidget(int widgetId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction opens. It is released in the finally
    // block after endTransaction, so it goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForWidget.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, widgetId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteForWidget.release(_stmt);
    }
  }

  @Override
  public List<ForecastWeatherWidgets> getWidgetWeatherForecast(int widgetId, double temperatureMin) {
    // Rows with a NULL temperatureMin are never returned, since NULL != x is not true. For
    // example, with temperatureMin 5.0, stored values 5.0, 7.5 and NULL yield only the 7.5 row.
    final String _sql = "SELECT * FROM widgets_forecast_weather WHERE appWidgetId = ? AND temperatureMin != ?";
    // The query object is pooled and sized for two bind arguments. It is released in the finally
    // block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, widgetId);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, temperatureMin);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as is, without first copying it into memory, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "appWidgetId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfTemperatureMin = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureMin");
      final int _cursorIndexOfTemperatureMax = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureMax");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfWeatherState = CursorUtil.getColumnIndexOrThrow(_cursor, "weatherState");
      // Sizing the list from the row count avoids regrowing it while rows are appended.
      final List<ForecastWeatherWidgets> _result = new ArrayList<ForecastWeatherWidgets>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ForecastWeatherWidgets _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpAppWidgetId;
        _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final Double _tmpTemperatureMin;
        // getDouble cannot report SQL NULL, so isNull is checked first to keep a missing minimum
        // as null rather than a number.
        if (_cursor.isNull(_cursorIndexOfTemperatureMin)) {
          _tmpTemperatureMin = null;
        } else {
          _tmpTemperatureMin = _cursor.getDouble(_cursorIndexOfTemperatureMin);
        }
        final double _tmpTemperatureMax;
        _tmpTemperatureMax = _cursor.getDouble(_cursorIndexOfTemperatureMax);
        final Date _tmpUpdateTime;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        // A NULL updateTime reaches Converters.toDate as a null Long.
        _tmpUpdateTime = Converters.toDate(_tmp);
        final String _tmpWeatherState;
        _tmpWeatherState = _cursor.getString(_cursorIndexOfWeatherState);
        _item = new ForecastWeatherWidgets(_tmpId,_tmpAppWidgetId,_tmpLatitude,_tmpLongitude,_tmpTemperatureMin,_tmpTemperatureMax,_tmpUpdateTime,_tmpWeatherState);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to its pool whether mapping succeeds or
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ForecastWeatherWidgets getWidgetWeatherForecastItem(int widgetId, double temperatureMin) {
    // The match is exact double equality. Stored 12.3 matches an argument of 12.3 only if both are
    // the same double, and a NULL temperatureMin never matches.
    final String _sql = "SELECT * FROM widgets_forecast_weather WHERE appWidgetId = ? AND temperatureMin = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, widgetId);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, temperatureMin);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "appWidgetId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfTemperatureMin = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureMin");
      final int _cursorIndexOfTemperatureMax = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureMax");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfWeatherState = CursorUtil.getColumnIndexOrThrow(_cursor, "weatherState");
      final ForecastWeatherWidgets _result;
      // Only the first result row is read. With no ORDER BY, the query does not fix which row that
      // is when several share the widget id and temperature.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpAppWidgetId;
        _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final Double _tmpTemperatureMin;
        if (_cursor.isNull(_cursorIndexOfTemperatureMin)) {
          _tmpTemperatureMin = null;
        } else {
          _tmpTemperatureMin = _cursor.getDouble(_cursorIndexOfTemperatureMin);
        }
        final double _tmpTemperatureMax;
        _tmpTemperatureMax = _cursor.getDouble(_cursorIndexOfTemperatureMax);
        final Date _tmpUpdateTime;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _tmpUpdateTime = Converters.toDate(_tmp);
        final String _tmpWeatherState;
        _tmpWeatherState = _cursor.getString(_cursorIndexOfWeatherState);
        _result = new ForecastWeatherWidgets(_tmpId,_tmpAppWidgetId,_tmpLatitude,_tmpLongitude,_tmpTemperatureMin,_tmpTemperatureMax,_tmpUpdateTime,_tmpWeatherState);
      } else {
        // With no matching row, the caller receives null instead of an exception.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs on every path, including the null-result path.
      _cursor.close();
      _statement.release();
    }
  }
}
