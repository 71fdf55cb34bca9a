/*
 * Persists per-widget current-weather records (ActWeatherState) in widget_act_weather_state
 * through Room. Both delete and update find a row by the triple latitude, longitude and
 * appWidgetId. Insert, update and delete each run their prebuilt adapter inside a transaction of
 * their own on the shared RoomDatabase. deleteForWidget instead uses a reusable shared statement
 * that clears all rows of one widget at once. The updateTime Date passes through Converters in
 * both directions, and getWidgetWeatherState rebuilds entities from a cursor for a single widget
 * id.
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
import java.util.List;

import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ActWeatherState;

@SuppressWarnings("unchecked")
public final class ActWeatherStateDao_Impl implements ActWeatherStateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ActWeatherState> __insertionAdapterOfActWeatherState;

  private final EntityDeletionOrUpdateAdapter<ActWeatherState> __deletionAdapterOfActWeatherState;

  private final EntityDeletionOrUpdateAdapter<ActWeatherState> __updateAdapterOfActWeatherState;

  /**
   * This compiled statement is reused across calls, so every acquire must be paired with a release
   * before the next call can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteForWidget;

  public ActWeatherStateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActWeatherState = new EntityInsertionAdapter<ActWeatherState>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes inserting an existing key replace the stored row, so a repeated
        // insert for the same widget and location overwrites it.
        return "INSERT OR REPLACE INTO `widget_act_weather_state` (`appWidgetId`,`latitude`,`longitude`,`temperature`,`feelsTemperature`,`updateTime`,`windSpeed`,`weatherState`,`windDirection`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActWeatherState value) {
        // Parameter indexes follow the column list of the INSERT above, and the appWidgetId is
        // bound first.
        stmt.bindLong(1, value.getAppWidgetId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindDouble(4, value.getTemperature());
        stmt.bindDouble(5, value.getFeelsTemperature());
        final Long _tmp;
        // updateTime is stored as whatever Long Converters.toLong returns for it. A null result
        // puts SQL NULL in column 6.
        _tmp = Converters.toLong(value.getUpdateTime());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        stmt.bindDouble(7, value.getWindSpeed());
        if (value.getWeatherState() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWeatherState());
        }
        if (value.getWindDirection() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getWindDirection());
        }
      }
    };
    this.__deletionAdapterOfActWeatherState = new EntityDeletionOrUpdateAdapter<ActWeatherState>(__db) {
      @Override
      public String createQuery() {
        // Doubles are compared with exact equality. The entity must carry exactly the latitude and
        // longitude values that are stored, or no row is deleted.
        return "DELETE FROM `widget_act_weather_state` WHERE `latitude` = ? AND `longitude` = ? AND `appWidgetId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActWeatherState value) {
        stmt.bindDouble(1, value.getLatitude());
        stmt.bindDouble(2, value.getLongitude());
        stmt.bindLong(3, value.getAppWidgetId());
      }
    };
    this.__updateAdapterOfActWeatherState = new EntityDeletionOrUpdateAdapter<ActWeatherState>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `widget_act_weather_state` SET `appWidgetId` = ?,`latitude` = ?,`longitude` = ?,`temperature` = ?,`feelsTemperature` = ?,`updateTime` = ?,`windSpeed` = ?,`weatherState` = ?,`windDirection` = ? WHERE `latitude` = ? AND `longitude` = ? AND `appWidgetId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActWeatherState value) {
        stmt.bindLong(1, value.getAppWidgetId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindDouble(4, value.getTemperature());
        stmt.bindDouble(5, value.getFeelsTemperature());
        final Long _tmp;
        _tmp = Converters.toLong(value.getUpdateTime());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        stmt.bindDouble(7, value.getWindSpeed());
        if (value.getWeatherState() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWeatherState());
        }
        if (value.getWindDirection() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getWindDirection());
        }
        // Indexes 10 to 12 repeat the entity's own key values for the WHERE clause. An update
        // therefore only rewrites the row that already holds that latitude, longitude and widget
        // id, and it cannot move the row to a new key. Changing a widget's location needs a delete
        // followed by an insert.
        stmt.bindDouble(10, value.getLatitude());
        stmt.bindDouble(11, value.getLongitude());
        stmt.bindLong(12, value.getAppWidgetId());
      }
    };
    this.__preparedStmtOfDeleteForWidget = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM widget_act_weather_state WHERE appWidgetId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ActWeatherState data) {
    // This is Room's guard that the blocking call is not made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfActWeatherState.insert(data);
      // Marked successful only if the insert did not throw. Otherwise endTransaction in the
      // finally block leaves nothing committed.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ActWeatherState data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfActWeatherState.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ActWeatherState data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfActWeatherState.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the rows for every location stored under the widget in one statement. A widget id with
   * no rows deletes nothing.
   */
  @Override
  public void deleteForWidget(final int widgetId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForWidget.acquire();
    int _argIndex = 1;
    // The widget id is bound before the transaction opens. The statement is released in the
    // finally block, so the shared instance is returned even when the delete throws.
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

  /**
   * Returns one entity per stored location of the widget, or an empty list when there are none.
   * The cursor and the pooled query are both released in the finally block.
   */
  @Override
  public List<ActWeatherState> getWidgetWeatherState(final int widgetId) {
    final String _sql = "SELECT * FROM widget_act_weather_state WHERE appWidgetId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, widgetId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "appWidgetId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfFeelsTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "feelsTemperature");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfWindSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "windSpeed");
      final int _cursorIndexOfWeatherState = CursorUtil.getColumnIndexOrThrow(_cursor, "weatherState");
      final int _cursorIndexOfWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirection");
      final List<ActWeatherState> _result = new ArrayList<ActWeatherState>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActWeatherState _item;
        final int _tmpAppWidgetId;
        _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpTemperature;
        _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
        final double _tmpFeelsTemperature;
        _tmpFeelsTemperature = _cursor.getDouble(_cursorIndexOfFeelsTemperature);
        final java.util.Date _tmpUpdateTime;
        final Long _tmp;
        // The NULL check comes first so that a missing updateTime reaches Converters.toDate as
        // null rather than as a number.
        if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfUpdateTime);
        }
        _tmpUpdateTime = Converters.toDate(_tmp);
        final double _tmpWindSpeed;
        _tmpWindSpeed = _cursor.getDouble(_cursorIndexOfWindSpeed);
        final String _tmpWeatherState;
        _tmpWeatherState = _cursor.getString(_cursorIndexOfWeatherState);
        final String _tmpWindDirection;
        _tmpWindDirection = _cursor.getString(_cursorIndexOfWindDirection);
        // All nine columns go to the constructor, including appWidgetId, so no setter call is
        // needed after the item is built.
        _item = new ActWeatherState(_tmpAppWidgetId,_tmpLatitude,_tmpLongitude,_tmpTemperature,_tmpFeelsTemperature,_tmpUpdateTime,_tmpWindSpeed,_tmpWeatherState,_tmpWindDirection);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
