/*
 * Stores and reads ActWeatherMainInfo rows in act_weather_main_data_table through Room. The
 * constructor builds one SQL adapter or shared statement per write operation, and every call
 * reuses it. Each write method wraps its adapter in its own begin, success and end transaction on
 * the shared RoomDatabase, so a statement that throws ends the transaction without marking it
 * successful. Reads map cursor rows to entities column by column. They run either once on the
 * calling thread or as LiveData that Room re-queries after the table changes.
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

import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherMainInfo;

@SuppressWarnings("unchecked")
public final class ActWeatherMainInfoDao_Impl implements ActWeatherMainInfoDao {
  /**
   * Every adapter, shared statement and query in this class runs against this database, and every
   * transaction opens and closes on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ActWeatherMainInfo> __insertionAdapterOfActWeatherMainInfo;

  private final EntityDeletionOrUpdateAdapter<ActWeatherMainInfo> __deletionAdapterOfActWeatherMainInfo;

  private final EntityDeletionOrUpdateAdapter<ActWeatherMainInfo> __updateAdapterOfActWeatherMainInfo;

  /**
   * The compiled DELETE is handed out through acquire and release, so deleteAll does not prepare
   * the same SQL again on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ActWeatherMainInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActWeatherMainInfo = new EntityInsertionAdapter<ActWeatherMainInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity that was never given an id is
        // inserted without one and the table's key rule decides it. OR REPLACE makes a nonzero id
        // that already exists overwrite that row. For example, id 0 binds as NULL, while id 7
        // replaces row 7.
        return "INSERT OR REPLACE INTO `act_weather_main_data_table` (`id`,`city`,`url`,`distance`,`lat`,`lng`,`region`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActWeatherMainInfo value) {
        // Parameter indexes follow the column order of the INSERT above, and a null city, url or
        // region is bound explicitly as SQL NULL.
        stmt.bindLong(1, value.getId());
        if (value.getCity() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCity());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        stmt.bindLong(4, value.getDistance());
        stmt.bindDouble(5, value.getLat());
        stmt.bindDouble(6, value.getLng());
        if (value.getRegion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRegion());
        }
      }
    };
    this.__deletionAdapterOfActWeatherMainInfo = new EntityDeletionOrUpdateAdapter<ActWeatherMainInfo>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id only, so the entity's other fields play no part. An id with no
        // stored row deletes nothing.
        return "DELETE FROM `act_weather_main_data_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActWeatherMainInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfActWeatherMainInfo = new EntityDeletionOrUpdateAdapter<ActWeatherMainInfo>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint failure stops the statement with an exception, and the
        // calling method's transaction then ends without being marked successful.
        return "UPDATE OR ABORT `act_weather_main_data_table` SET `id` = ?,`city` = ?,`url` = ?,`distance` = ?,`lat` = ?,`lng` = ?,`region` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActWeatherMainInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getCity() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCity());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        stmt.bindLong(4, value.getDistance());
        stmt.bindDouble(5, value.getLat());
        stmt.bindDouble(6, value.getLng());
        if (value.getRegion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRegion());
        }
        // The id is bound twice: index 1 sets the key to its own value, and index 8 selects the
        // row. An update can therefore only change the row whose id the entity already holds, and
        // an unknown id updates nothing.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM act_weather_main_data_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ActWeatherMainInfo data) {
    // This is Room's guard against calling this blocking method from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfActWeatherMainInfo.insert(data);
      // Reached only when the insert returned normally; otherwise endTransaction in the finally
      // block closes the transaction unmarked.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ActWeatherMainInfo data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfActWeatherMainInfo.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ActWeatherMainInfo data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfActWeatherMainInfo.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction opens and given back in the finally block
    // after it ends, so the shared instance is returned even when the delete throws.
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
  public LiveData<List<ActWeatherMainInfo>> getActWeatherMainInfoData() {
    final String _sql = "SELECT * FROM act_weather_main_data_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the callable when the LiveData becomes active, and again after writes invalidate
    // act_weather_main_data_table. The false argument means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"act_weather_main_data_table"}, false, new Callable<List<ActWeatherMainInfo>>() {
      @Override
      public List<ActWeatherMainInfo> call() throws Exception {
        // Every rerun uses the same _statement, so it cannot be released after a single run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
          // The list is sized to the row count. An empty table yields an empty list rather than
          // null.
          final List<ActWeatherMainInfo> _result = new ArrayList<ActWeatherMainInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ActWeatherMainInfo _item;
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final int _tmpDistance;
            _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
            final float _tmpLat;
            // lat and lng are written with bindDouble but read back with getFloat, so the returned
            // values carry float precision.
            _tmpLat = _cursor.getFloat(_cursorIndexOfLat);
            final float _tmpLng;
            _tmpLng = _cursor.getFloat(_cursorIndexOfLng);
            final String _tmpRegion;
            _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
            // The constructor takes no id, so the id is set afterwards from the id column.
            _item = new ActWeatherMainInfo(_tmpCity,_tmpUrl,_tmpDistance,_tmpLat,_tmpLng,_tmpRegion);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is given back only when this callable is garbage-collected, because the
        // LiveData may rerun it at any time before then.
        _statement.release();
      }
    });
  }

  /**
   * Uses the same row mapping as the LiveData query, but runs once on the calling thread. The
   * pooled query is released in the finally block together with the cursor.
   */
  @Override
  public List<ActWeatherMainInfo> getActWeatherMainInfoDataNoLive() {
    final String _sql = "SELECT * FROM act_weather_main_data_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final List<ActWeatherMainInfo> _result = new ArrayList<ActWeatherMainInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActWeatherMainInfo _item;
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final int _tmpDistance;
        _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
        final float _tmpLat;
        _tmpLat = _cursor.getFloat(_cursorIndexOfLat);
        final float _tmpLng;
        _tmpLng = _cursor.getFloat(_cursorIndexOfLng);
        final String _tmpRegion;
        _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
        _item = new ActWeatherMainInfo(_tmpCity,_tmpUrl,_tmpDistance,_tmpLat,_tmpLng,_tmpRegion);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row count, not a flag: 0 means the table is empty, and any positive value is the
   * number of rows.
   */
  @Override
  public int isTableEmpty() {
    final String _sql = "SELECT count(*) FROM act_weather_main_data_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) yields one row, so the 0 fallback only covers a cursor that has no rows.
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
