/*
 * Keeps Forecast records in the SQLite table forecast_table through Room, as the concrete
 * ForecastDao. The constructor wraps the shared RoomDatabase in five reusable statement holders:
 * an insert-or-replace, a delete and an update that bind a Forecast field by field, plus two
 * shared DELETE statements, one clearing the table and one pruning rows by forDate. Each write
 * runs its statement inside a transaction that is marked successful only after the statement
 * returns. Each reader binds its filters into a pooled RoomSQLiteQuery, walks the cursor and
 * builds one Forecast per row; the LiveData readers defer that work to a callable Room re-runs
 * when forecast_table changes.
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
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast;

/**
 * Implements ForecastDao against one RoomDatabase, with only final fields, so everything shared
 * between calls lives in the statement holders built by the constructor and in the database's own
 * transaction and invalidation machinery. Writers and blocking readers do their work on the
 * calling thread; the three LiveData readers only prepare a bound query and leave running it to
 * Room.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ForecastDao_Impl implements ForecastDao {
  // The database every statement and query below runs against. It supplies the transactions the
  // write methods open, the invalidation tracker behind the LiveData readers, and the connection
  // the statement holders compile their SQL on; it is the one value the constructor receives, so
  // all five holders share it.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement together with its 40-column binder; insert hands one
  // Forecast to it and gets back the row id SQLite assigned to the written row.
  private final EntityInsertionAdapter<Forecast> __insertionAdapterOfForecast;

  // Holds the DELETE statement that matches rows on six columns, dayOfMonth, weekOfYear, forDate,
  // toDate, latitude and longitude; delete passes it one Forecast and every other field of that
  // object is ignored.
  private final EntityDeletionOrUpdateAdapter<Forecast> __deletionAdapterOfForecast;

  // Holds the UPDATE OR ABORT statement that rewrites all 40 columns of the rows found by the same
  // six columns the delete holder matches on; update passes it one Forecast and returns the number
  // of rows it changed.
  private final EntityDeletionOrUpdateAdapter<Forecast> __updateAdapterOfForecast;

  // Reusable statement that empties forecast_table; deleteAll must acquire it before use and
  // release it afterwards so later calls can reuse the same compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable statement that deletes rows whose forDate is below one bound value;
  // deleteOldForecasts binds that value anew on every call before running it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldForecasts;

  // Only stores the database and creates the holders; no SQL is compiled or run here, because each
  // holder gives its SQL through createQuery when Room first needs the statement. Passing the same
  // __db to every holder keeps all writes on the database whose transactions the DAO methods open,
  // so a write and its transaction can never end up on different databases.
  public ForecastDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds a whole Forecast into the insert statement. The position passed to each bind call must
    // equal that column's place in the list createQuery returns, so adding, removing or reordering
    // a column means changing both the list and every following index together; one slip shifts
    // all later values into the wrong columns without any error.
    this.__insertionAdapterOfForecast = new EntityInsertionAdapter<Forecast>(__db) {
      // Room asks for this text when it compiles the shared statement, and the compiled form is
      // then reused for every insert, so the text must not depend on the entity being written.
      @Override
      public String createQuery() {
        // The list names 40 columns and there are 40 placeholders. OR REPLACE means that when the
        // new row would break a uniqueness constraint on the table, SQLite removes the clashing
        // row and writes this one, so inserting an equal forecast twice leaves one row holding the
        // later values instead of raising a constraint error.
        return "INSERT OR REPLACE INTO `forecast_table` (`dayOfMonth`,`weekOfYear`,`forDate`,`toDate`,`currentTemperature`,`currentTemperatureUnit`,`minTemperature`,`minTemperatureUnit`,`maxTemperature`,`maxTemperatureUnit`,`windDirectionId`,`windDeg`,`windDirection`,`windSpeedId`,`windMps`,`windKph`,`windBeaufort`,`windName`,`humidity`,`humidityUnit`,`pressure`,`pressureUnit`,`fogId`,`fogPercent`,`cloudinessId`,`cloudiness`,`lowCloudsId`,`lowClouds`,`mediumCloudsId`,`mediumClouds`,`highCloudsId`,`highClouds`,`precipitation`,`precipitationUnit`,`symbolId`,`symbolNumber`,`longitude`,`latitude`,`altitude`,`dewPoint`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Runs for each entity the adapter writes. The compiled statement is reused between calls
      // and may still hold the previous entity's values, which is why every one of the 40
      // positions is bound each time, either to a value or to NULL; skipping a position would let
      // a stale value leak into the new row.
      @Override
      public void bind(SupportSQLiteStatement stmt, Forecast value) {
        // dayOfMonth and weekOfYear go to positions 1 and 2 with bindLong and no null branch; the
        // readers take both back as plain int, and widening an int to long keeps it exactly, so a
        // value of -1 is stored as -1 and later matched by the readers' != -1 tests.
        stmt.bindLong(1, value.getDayOfMonth());
        stmt.bindLong(2, value.getWeekOfYear());
        final Long _tmp;
        // forDate is not bound as is: Converters.toLong turns the Date into a Long first, and a
        // null Long becomes SQL NULL at position 3. The readers reverse this with
        // Converters.toDate, so whatever number scale toLong produces is also the scale callers
        // must use for every date argument compared against forDate.
        _tmp = Converters.toLong(value.getForDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1;
        // toDate goes through the same conversion and the same null rule as forDate and lands at
        // position 4, the last of the four leading columns that also serve as match columns in
        // delete and update.
        _tmp_1 = Converters.toLong(value.getToDate());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        // Boxed fields follow one pattern up to position 40: a null getter result is bound as SQL
        // NULL, otherwise the unboxed value is bound with the call matching its type. The check
        // must come first, because passing a null Double to bindDouble would unbox it, throw a
        // NullPointerException and abort the insert.
        if (value.getCurrentTemperature() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getCurrentTemperature());
        }
        // Unit and id strings may be null as well; bindString is only reached with a non-null
        // string, and a null one is stored as SQL NULL, so the readers see a missing unit as NULL
        // in the column.
        if (value.getCurrentTemperatureUnit() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCurrentTemperatureUnit());
        }
        // minTemperature at 7 and maxTemperature at 9 are bound with no null branch, matching the
        // primitive double the readers use for them, while their unit strings at 8 and 10 still
        // get their own null checks, so a temperature can be stored without a unit.
        stmt.bindDouble(7, value.getMinTemperature());
        if (value.getMinTemperatureUnit() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMinTemperatureUnit());
        }
        stmt.bindDouble(9, value.getMaxTemperature());
        if (value.getMaxTemperatureUnit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMaxTemperatureUnit());
        }
        // The wind columns take positions 11 to 18 in the order of the column list:
        // windDirectionId, windDeg, windDirection, windSpeedId, windMps, windKph, windBeaufort and
        // windName, each checked for null on its own so any mix of present and missing values can
        // be stored.
        if (value.getWindDirectionId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWindDirectionId());
        }
        if (value.getWindDeg() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getWindDeg());
        }
        if (value.getWindDirection() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getWindDirection());
        }
        if (value.getWindSpeedId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getWindSpeedId());
        }
        if (value.getWindMps() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getWindMps());
        }
        if (value.getWindKph() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getWindKph());
        }
        // windBeaufort is bound with bindLong, the whole-number call, at position 17; the readers
        // take it back with getInt into an Integer after their own null check.
        if (value.getWindBeaufort() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getWindBeaufort());
        }
        if (value.getWindName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getWindName());
        }
        // humidity and pressure with their units fill positions 19 to 22; each number and each
        // unit is tested for null separately, so a value can be stored without its unit or a unit
        // without its value.
        if (value.getHumidity() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getHumidity());
        }
        if (value.getHumidityUnit() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getHumidityUnit());
        }
        if (value.getPressure() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getPressure());
        }
        if (value.getPressureUnit() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPressureUnit());
        }
        // fog, overall cloudiness and the low, medium and high cloud layers each take an id string
        // followed by a double, positions 23 to 32, always in that id-then-value pairing, matching
        // the column list pair by pair.
        if (value.getFogId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getFogId());
        }
        if (value.getFogPercent() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindDouble(24, value.getFogPercent());
        }
        if (value.getCloudinessId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCloudinessId());
        }
        if (value.getCloudiness() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindDouble(26, value.getCloudiness());
        }
        if (value.getLowCloudsId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getLowCloudsId());
        }
        if (value.getLowClouds() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindDouble(28, value.getLowClouds());
        }
        if (value.getMediumCloudsId() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getMediumCloudsId());
        }
        if (value.getMediumClouds() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindDouble(30, value.getMediumClouds());
        }
        if (value.getHighCloudsId() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getHighCloudsId());
        }
        if (value.getHighClouds() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindDouble(32, value.getHighClouds());
        }
        // precipitation and its unit take positions 33 and 34, then symbolId and the whole-number
        // symbolNumber take 35 and 36; symbolNumber uses bindLong like the other Integer fields.
        if (value.getPrecipitation() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindDouble(33, value.getPrecipitation());
        }
        if (value.getPrecipitationUnit() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getPrecipitationUnit());
        }
        if (value.getSymbolId() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getSymbolId());
        }
        if (value.getSymbolNumber() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, value.getSymbolNumber());
        }
        // longitude is bound at 37 and latitude at 38 because the insert column list names
        // longitude first; the delete and update WHERE clauses name latitude first, so their
        // indexes for these two run the other way. Both are primitive doubles and are never stored
        // as NULL by this binder.
        stmt.bindDouble(37, value.getLongitude());
        stmt.bindDouble(38, value.getLatitude());
        // altitude is a boxed whole number bound at 39; a null altitude stores SQL NULL, and such
        // a row is never returned by any location reader here, because their altitude = ? test is
        // not true when the column is NULL.
        if (value.getAltitude() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindLong(39, value.getAltitude());
        }
        // dewPoint is the 40th and last placeholder; a column added after it needs position 41
        // here and in the update binder's SET part, which would push the update's six WHERE
        // positions up by one as well.
        if (value.getDewPoint() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindDouble(40, value.getDewPoint());
        }
      }
    };
    // Binds only the six columns the DELETE matches on; two Forecast objects that agree on those
    // six values delete the same rows, however much their other fields differ.
    this.__deletionAdapterOfForecast = new EntityDeletionOrUpdateAdapter<Forecast>(__db) {
      @Override
      public String createQuery() {
        // All six conditions must hold at once. forDate and toDate compare with = against the
        // converted Long, and in SQL a NULL never equals anything, so a Forecast whose date
        // converts to null matches no row; latitude and longitude compare as doubles, so they must
        // be exactly the stored values.
        return "DELETE FROM `forecast_table` WHERE `dayOfMonth` = ? AND `weekOfYear` = ? AND `forDate` = ? AND `toDate` = ? AND `latitude` = ? AND `longitude` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Forecast value) {
        // Positions 1 to 4 repeat the insert binder's first four steps, including the
        // Converters.toLong conversion of both dates and the NULL binding when a conversion gives
        // null.
        stmt.bindLong(1, value.getDayOfMonth());
        stmt.bindLong(2, value.getWeekOfYear());
        final Long _tmp;
        _tmp = Converters.toLong(value.getForDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = Converters.toLong(value.getToDate());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        // Here latitude is 5 and longitude 6, the reverse of the insert order, because these
        // positions follow this statement's WHERE clause, not the entity's column order.
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
      }
    };
    // Binds one Forecast twice over: positions 1 to 40 supply the new column values and positions
    // 41 to 46 supply the six values that pick the rows to change.
    this.__updateAdapterOfForecast = new EntityDeletionOrUpdateAdapter<Forecast>(__db) {
      @Override
      public String createQuery() {
        // 46 placeholders in all, 40 in SET and 6 in WHERE. OR ABORT makes a constraint violation
        // stop this statement, undo its own changes and throw, which then leaves the transaction
        // in update without its success mark so it is rolled back as well.
        return "UPDATE OR ABORT `forecast_table` SET `dayOfMonth` = ?,`weekOfYear` = ?,`forDate` = ?,`toDate` = ?,`currentTemperature` = ?,`currentTemperatureUnit` = ?,`minTemperature` = ?,`minTemperatureUnit` = ?,`maxTemperature` = ?,`maxTemperatureUnit` = ?,`windDirectionId` = ?,`windDeg` = ?,`windDirection` = ?,`windSpeedId` = ?,`windMps` = ?,`windKph` = ?,`windBeaufort` = ?,`windName` = ?,`humidity` = ?,`humidityUnit` = ?,`pressure` = ?,`pressureUnit` = ?,`fogId` = ?,`fogPercent` = ?,`cloudinessId` = ?,`cloudiness` = ?,`lowCloudsId` = ?,`lowClouds` = ?,`mediumCloudsId` = ?,`mediumClouds` = ?,`highCloudsId` = ?,`highClouds` = ?,`precipitation` = ?,`precipitationUnit` = ?,`symbolId` = ?,`symbolNumber` = ?,`longitude` = ?,`latitude` = ?,`altitude` = ?,`dewPoint` = ? WHERE `dayOfMonth` = ? AND `weekOfYear` = ? AND `forDate` = ? AND `toDate` = ? AND `latitude` = ? AND `longitude` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Forecast value) {
        // Positions 1 to 40 repeat the insert binder value for value and index for index; a change
        // to the column order in one binder has to be made in the other too, or updates and
        // inserts would write the same field to different columns.
        stmt.bindLong(1, value.getDayOfMonth());
        stmt.bindLong(2, value.getWeekOfYear());
        final Long _tmp;
        _tmp = Converters.toLong(value.getForDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = Converters.toLong(value.getToDate());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        if (value.getCurrentTemperature() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getCurrentTemperature());
        }
        if (value.getCurrentTemperatureUnit() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCurrentTemperatureUnit());
        }
        // As in the insert binder, the min and max temperatures at 7 and 9 are bound with no null
        // branch, while their units are tested for null.
        stmt.bindDouble(7, value.getMinTemperature());
        if (value.getMinTemperatureUnit() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMinTemperatureUnit());
        }
        stmt.bindDouble(9, value.getMaxTemperature());
        if (value.getMaxTemperatureUnit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMaxTemperatureUnit());
        }
        if (value.getWindDirectionId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWindDirectionId());
        }
        if (value.getWindDeg() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getWindDeg());
        }
        if (value.getWindDirection() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getWindDirection());
        }
        if (value.getWindSpeedId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getWindSpeedId());
        }
        if (value.getWindMps() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getWindMps());
        }
        if (value.getWindKph() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getWindKph());
        }
        if (value.getWindBeaufort() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getWindBeaufort());
        }
        if (value.getWindName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getWindName());
        }
        if (value.getHumidity() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getHumidity());
        }
        if (value.getHumidityUnit() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getHumidityUnit());
        }
        if (value.getPressure() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getPressure());
        }
        if (value.getPressureUnit() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPressureUnit());
        }
        if (value.getFogId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getFogId());
        }
        if (value.getFogPercent() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindDouble(24, value.getFogPercent());
        }
        if (value.getCloudinessId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCloudinessId());
        }
        if (value.getCloudiness() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindDouble(26, value.getCloudiness());
        }
        if (value.getLowCloudsId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getLowCloudsId());
        }
        if (value.getLowClouds() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindDouble(28, value.getLowClouds());
        }
        if (value.getMediumCloudsId() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getMediumCloudsId());
        }
        if (value.getMediumClouds() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindDouble(30, value.getMediumClouds());
        }
        if (value.getHighCloudsId() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getHighCloudsId());
        }
        if (value.getHighClouds() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindDouble(32, value.getHighClouds());
        }
        if (value.getPrecipitation() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindDouble(33, value.getPrecipitation());
        }
        if (value.getPrecipitationUnit() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getPrecipitationUnit());
        }
        if (value.getSymbolId() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getSymbolId());
        }
        if (value.getSymbolNumber() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, value.getSymbolNumber());
        }
        // longitude 37 and latitude 38 follow the SET order, which copies the insert column list,
        // not the WHERE order used from 41 onward.
        stmt.bindDouble(37, value.getLongitude());
        stmt.bindDouble(38, value.getLatitude());
        if (value.getAltitude() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindLong(39, value.getAltitude());
        }
        if (value.getDewPoint() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindDouble(40, value.getDewPoint());
        }
        // The WHERE values come from the same object as the SET values, so the six key columns are
        // written back unchanged; a Forecast whose key fields were edited does not move the old
        // row but looks for a row already holding the new key values, and update then returns 0
        // when none exists.
        stmt.bindLong(41, value.getDayOfMonth());
        stmt.bindLong(42, value.getWeekOfYear());
        final Long _tmp_2;
        // The dates are converted again into fresh locals, so positions 43 and 44 receive the same
        // Long values, or the same NULLs, as positions 3 and 4.
        _tmp_2 = Converters.toLong(value.getForDate());
        if (_tmp_2 == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindLong(43, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = Converters.toLong(value.getToDate());
        if (_tmp_3 == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindLong(44, _tmp_3);
        }
        // latitude then longitude at 45 and 46, mirroring the WHERE clause, the reverse of their
        // SET positions 37 and 38.
        stmt.bindDouble(45, value.getLatitude());
        stmt.bindDouble(46, value.getLongitude());
      }
    };
    // An unconditional DELETE with no placeholders, so deleteAll binds nothing before running it
    // and every row is removed.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM forecast_table";
        return _query;
      }
    };
    // One placeholder holds the cut-off, and the test is strictly less-than: with a bound value of
    // 1000, a row whose forDate is 999 is deleted, one at 1000 is kept, and a row with NULL
    // forDate is kept because NULL < 1000 is not true.
    this.__preparedStmtOfDeleteOldForecasts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM forecast_table WHERE forDate < ?";
        return _query;
      }
    };
  }

  // Inserts one Forecast in its own transaction and returns the row id SQLite reports for the
  // written row.
  @Override
  public long insert(final Forecast forecast) {
    // Room throws IllegalStateException here when this blocking call runs in a context that
    // inherited a suspending transaction without being inside it, so the check happens before any
    // statement is touched.
    __db.assertNotSuspendingTransaction();
    // Everything up to endTransaction forms one unit: the row becomes permanent only if
    // setTransactionSuccessful runs before the transaction ends.
    __db.beginTransaction();
    try {
      // Binds the Forecast through the insertion holder and runs the INSERT OR REPLACE; if binding
      // or execution throws, control jumps to finally without the success mark and the transaction
      // is rolled back.
      long _result = __insertionAdapterOfForecast.insertAndReturnId(forecast);
      // Marked successful after the insert returns but before the id leaves the method, so the
      // finally block commits the row.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on exception alike: it commits when the success mark was set and rolls
      // back otherwise. Without it the transaction would stay open on this thread and block later
      // writers.
      __db.endTransaction();
    }
  }

  // Deletes the rows matching the Forecast's six key columns inside a transaction; a Forecast that
  // matches nothing changes nothing and raises no error.
  @Override
  public void delete(final Forecast weather) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds and runs the DELETE; its count of removed rows is dropped because this method
      // returns nothing.
      __deletionAdapterOfForecast.handle(weather);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the rows matched by the Forecast's six key columns and returns how many changed, 0
  // when no row holds all six values.
  @Override
  public int update(final Forecast weather) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Starts at zero and adds the one result handle returns; with a single entity the total is
      // exactly that count.
      int _total = 0;
      _total += __updateAdapterOfForecast.handle(weather);
      // Set only after handle returned, so an OR ABORT failure inside handle leaves it unset and
      // the transaction rolls back.
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Empties forecast_table. The shared statement is acquired before the transaction opens and
  // released only after it ends, so no other caller is handed it while this call still uses it.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed; here the count is discarded, and
      // an already empty table simply removes 0 rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release must follow acquire on every path, which is why it sits in finally; a skipped
      // release would leave later acquires compiling a fresh statement instead of reusing this
      // one.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Removes every row whose forDate is strictly below date, in one transaction; date has to be on
  // the same numeric scale as the Longs Converters.toLong writes into forDate, or the comparison
  // removes the wrong rows.
  @Override
  public void deleteOldForecasts(final long date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldForecasts.acquire();
    int _argIndex = 1;
    // The cut-off is bound before the transaction starts; binding only sets the statement's
    // parameter and touches no table.
    _stmt.bindLong(_argIndex, date);
    __db.beginTransaction();
    try {
      // One DELETE covers all matching rows at once, so either all of them go or, on failure, none
      // do.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction in finally, as in deleteAll, so the statement returns to its
      // holder whether or not the delete succeeded.
      __preparedStmtOfDeleteOldForecasts.release(_stmt);
    }
  }

  // Returns a LiveData list of the rows at one exact location and altitude whose weekOfYear is not
  // -1 and whose forDate is above date, in ascending forDate order. Nothing is read here: the
  // query runs when the LiveData becomes active and again after each change to forecast_table.
  @Override
  public LiveData<List<Forecast>> getDayForecasts(double latitude, double longitude,
      int altitude, long date) {
    // Filters are an exact double match on latitude and longitude, an integer match on altitude,
    // weekOfYear different from -1 and forDate strictly above the bound. With date 1000, a row at
    // forDate 1000 is left out and one at 1001 kept; a row with NULL forDate or NULL altitude
    // never matches.
    final String _sql = "SELECT * FROM forecast_table WHERE latitude = ? AND longitude = ? AND altitude = ? AND weekOfYear != -1  AND forDate > ? ORDER BY forDate";
    // Takes a pooled query sized for four arguments; it stays bound for as long as the callable
    // below lives, because every re-run reuses the same bound values.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Arguments follow the placeholder order: latitude at 1, longitude at 2, altitude at 3 as a
    // long, date at 4. The date is fixed here, so later re-runs keep filtering by the date given
    // on this call, not by a newer one.
    _statement.bindDouble(_argIndex, latitude);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, longitude);
    _argIndex = 3;
    _statement.bindLong(_argIndex, altitude);
    _argIndex = 4;
    _statement.bindLong(_argIndex, date);
    // The table array tells the invalidation tracker which table to watch, so any committed change
    // to forecast_table makes the LiveData run call() again; the false means call() is not wrapped
    // in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"forecast_table"}, false, new Callable<List<Forecast>>() {
      // Runs each time the LiveData refreshes and returns a fresh list; it reads the shared bound
      // query but never changes its arguments.
      @Override
      public List<Forecast> call() throws Exception {
        // Runs the bound query; the false asks for the cursor as is, without first copying it, and
        // the null means no cancellation signal can stop the read.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop, so a missing column
          // throws immediately instead of partway through the rows; each of the 40 names must
          // appear in the SELECT * result.
          final int _cursorIndexOfDayOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dayOfMonth");
          final int _cursorIndexOfWeekOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "weekOfYear");
          final int _cursorIndexOfForDate = CursorUtil.getColumnIndexOrThrow(_cursor, "forDate");
          final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "toDate");
          final int _cursorIndexOfCurrentTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTemperature");
          final int _cursorIndexOfCurrentTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTemperatureUnit");
          final int _cursorIndexOfMinTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperature");
          final int _cursorIndexOfMinTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperatureUnit");
          final int _cursorIndexOfMaxTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperature");
          final int _cursorIndexOfMaxTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperatureUnit");
          final int _cursorIndexOfWindDirectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirectionId");
          final int _cursorIndexOfWindDeg = CursorUtil.getColumnIndexOrThrow(_cursor, "windDeg");
          final int _cursorIndexOfWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirection");
          final int _cursorIndexOfWindSpeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "windSpeedId");
          final int _cursorIndexOfWindMps = CursorUtil.getColumnIndexOrThrow(_cursor, "windMps");
          final int _cursorIndexOfWindKph = CursorUtil.getColumnIndexOrThrow(_cursor, "windKph");
          final int _cursorIndexOfWindBeaufort = CursorUtil.getColumnIndexOrThrow(_cursor, "windBeaufort");
          final int _cursorIndexOfWindName = CursorUtil.getColumnIndexOrThrow(_cursor, "windName");
          final int _cursorIndexOfHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "humidity");
          final int _cursorIndexOfHumidityUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "humidityUnit");
          final int _cursorIndexOfPressure = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure");
          final int _cursorIndexOfPressureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "pressureUnit");
          final int _cursorIndexOfFogId = CursorUtil.getColumnIndexOrThrow(_cursor, "fogId");
          final int _cursorIndexOfFogPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "fogPercent");
          final int _cursorIndexOfCloudinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudinessId");
          final int _cursorIndexOfCloudiness = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudiness");
          final int _cursorIndexOfLowCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "lowCloudsId");
          final int _cursorIndexOfLowClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "lowClouds");
          final int _cursorIndexOfMediumCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumCloudsId");
          final int _cursorIndexOfMediumClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumClouds");
          final int _cursorIndexOfHighCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "highCloudsId");
          final int _cursorIndexOfHighClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "highClouds");
          final int _cursorIndexOfPrecipitation = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitation");
          final int _cursorIndexOfPrecipitationUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitationUnit");
          final int _cursorIndexOfSymbolId = CursorUtil.getColumnIndexOrThrow(_cursor, "symbolId");
          final int _cursorIndexOfSymbolNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "symbolNumber");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
          final int _cursorIndexOfDewPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "dewPoint");
          // The cursor's row count presizes the list so adding each Forecast never grows it; an
          // empty result yields an empty list, never null.
          final List<Forecast> _result = new ArrayList<Forecast>(_cursor.getCount());
          // moveToNext starts before the first row, so the body runs once per row, in the forDate
          // order the query fixed, and stops cleanly after the last.
          while(_cursor.moveToNext()) {
            final Forecast _item;
            final int _tmpDayOfMonth;
            // dayOfMonth and weekOfYear are read as plain ints with no null check; in this list
            // weekOfYear is never -1, since the WHERE clause dropped those rows.
            _tmpDayOfMonth = _cursor.getInt(_cursorIndexOfDayOfMonth);
            final int _tmpWeekOfYear;
            _tmpWeekOfYear = _cursor.getInt(_cursorIndexOfWeekOfYear);
            final Date _tmpForDate;
            final Long _tmp;
            // forDate is read into a nullable Long first, so a NULL column reaches
            // Converters.toDate as null instead of as whatever getLong gives for NULL.
            if (_cursor.isNull(_cursorIndexOfForDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfForDate);
            }
            _tmpForDate = Converters.toDate(_tmp);
            final Date _tmpToDate;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfToDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfToDate);
            }
            _tmpToDate = Converters.toDate(_tmp_1);
            // Each boxed number uses the same isNull-then-get pattern, so a NULL column gives a
            // null Double or Integer in the Forecast rather than the value getDouble or getInt
            // would return for NULL.
            final Double _tmpCurrentTemperature;
            if (_cursor.isNull(_cursorIndexOfCurrentTemperature)) {
              _tmpCurrentTemperature = null;
            } else {
              _tmpCurrentTemperature = _cursor.getDouble(_cursorIndexOfCurrentTemperature);
            }
            // Strings are read with getString directly and no isNull check; what a NULL text
            // column yields is left to the Cursor implementation.
            final String _tmpCurrentTemperatureUnit;
            _tmpCurrentTemperatureUnit = _cursor.getString(_cursorIndexOfCurrentTemperatureUnit);
            // minTemperature and maxTemperature go into primitive doubles with no null test,
            // matching the binders, which never write NULL for them.
            final double _tmpMinTemperature;
            _tmpMinTemperature = _cursor.getDouble(_cursorIndexOfMinTemperature);
            final String _tmpMinTemperatureUnit;
            _tmpMinTemperatureUnit = _cursor.getString(_cursorIndexOfMinTemperatureUnit);
            final double _tmpMaxTemperature;
            _tmpMaxTemperature = _cursor.getDouble(_cursorIndexOfMaxTemperature);
            final String _tmpMaxTemperatureUnit;
            _tmpMaxTemperatureUnit = _cursor.getString(_cursorIndexOfMaxTemperatureUnit);
            final String _tmpWindDirectionId;
            _tmpWindDirectionId = _cursor.getString(_cursorIndexOfWindDirectionId);
            final Double _tmpWindDeg;
            if (_cursor.isNull(_cursorIndexOfWindDeg)) {
              _tmpWindDeg = null;
            } else {
              _tmpWindDeg = _cursor.getDouble(_cursorIndexOfWindDeg);
            }
            final String _tmpWindDirection;
            _tmpWindDirection = _cursor.getString(_cursorIndexOfWindDirection);
            final String _tmpWindSpeedId;
            _tmpWindSpeedId = _cursor.getString(_cursorIndexOfWindSpeedId);
            final Double _tmpWindMps;
            if (_cursor.isNull(_cursorIndexOfWindMps)) {
              _tmpWindMps = null;
            } else {
              _tmpWindMps = _cursor.getDouble(_cursorIndexOfWindMps);
            }
            final Double _tmpWindKph;
            if (_cursor.isNull(_cursorIndexOfWindKph)) {
              _tmpWindKph = null;
            } else {
              _tmpWindKph = _cursor.getDouble(_cursorIndexOfWindKph);
            }
            final Integer _tmpWindBeaufort;
            if (_cursor.isNull(_cursorIndexOfWindBeaufort)) {
              _tmpWindBeaufort = null;
            } else {
              _tmpWindBeaufort = _cursor.getInt(_cursorIndexOfWindBeaufort);
            }
            final String _tmpWindName;
            _tmpWindName = _cursor.getString(_cursorIndexOfWindName);
            final Double _tmpHumidity;
            if (_cursor.isNull(_cursorIndexOfHumidity)) {
              _tmpHumidity = null;
            } else {
              _tmpHumidity = _cursor.getDouble(_cursorIndexOfHumidity);
            }
            final String _tmpHumidityUnit;
            _tmpHumidityUnit = _cursor.getString(_cursorIndexOfHumidityUnit);
            final Double _tmpPressure;
            if (_cursor.isNull(_cursorIndexOfPressure)) {
              _tmpPressure = null;
            } else {
              _tmpPressure = _cursor.getDouble(_cursorIndexOfPressure);
            }
            final String _tmpPressureUnit;
            _tmpPressureUnit = _cursor.getString(_cursorIndexOfPressureUnit);
            final String _tmpFogId;
            _tmpFogId = _cursor.getString(_cursorIndexOfFogId);
            final Double _tmpFogPercent;
            if (_cursor.isNull(_cursorIndexOfFogPercent)) {
              _tmpFogPercent = null;
            } else {
              _tmpFogPercent = _cursor.getDouble(_cursorIndexOfFogPercent);
            }
            final String _tmpCloudinessId;
            _tmpCloudinessId = _cursor.getString(_cursorIndexOfCloudinessId);
            final Double _tmpCloudiness;
            if (_cursor.isNull(_cursorIndexOfCloudiness)) {
              _tmpCloudiness = null;
            } else {
              _tmpCloudiness = _cursor.getDouble(_cursorIndexOfCloudiness);
            }
            final String _tmpLowCloudsId;
            _tmpLowCloudsId = _cursor.getString(_cursorIndexOfLowCloudsId);
            final Double _tmpLowClouds;
            if (_cursor.isNull(_cursorIndexOfLowClouds)) {
              _tmpLowClouds = null;
            } else {
              _tmpLowClouds = _cursor.getDouble(_cursorIndexOfLowClouds);
            }
            final String _tmpMediumCloudsId;
            _tmpMediumCloudsId = _cursor.getString(_cursorIndexOfMediumCloudsId);
            final Double _tmpMediumClouds;
            if (_cursor.isNull(_cursorIndexOfMediumClouds)) {
              _tmpMediumClouds = null;
            } else {
              _tmpMediumClouds = _cursor.getDouble(_cursorIndexOfMediumClouds);
            }
            final String _tmpHighCloudsId;
            _tmpHighCloudsId = _cursor.getString(_cursorIndexOfHighCloudsId);
            final Double _tmpHighClouds;
            if (_cursor.isNull(_cursorIndexOfHighClouds)) {
              _tmpHighClouds = null;
            } else {
              _tmpHighClouds = _cursor.getDouble(_cursorIndexOfHighClouds);
            }
            final Double _tmpPrecipitation;
            if (_cursor.isNull(_cursorIndexOfPrecipitation)) {
              _tmpPrecipitation = null;
            } else {
              _tmpPrecipitation = _cursor.getDouble(_cursorIndexOfPrecipitation);
            }
            final String _tmpPrecipitationUnit;
            _tmpPrecipitationUnit = _cursor.getString(_cursorIndexOfPrecipitationUnit);
            final String _tmpSymbolId;
            _tmpSymbolId = _cursor.getString(_cursorIndexOfSymbolId);
            final Integer _tmpSymbolNumber;
            if (_cursor.isNull(_cursorIndexOfSymbolNumber)) {
              _tmpSymbolNumber = null;
            } else {
              _tmpSymbolNumber = _cursor.getInt(_cursorIndexOfSymbolNumber);
            }
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final Integer _tmpAltitude;
            if (_cursor.isNull(_cursorIndexOfAltitude)) {
              _tmpAltitude = null;
            } else {
              _tmpAltitude = _cursor.getInt(_cursorIndexOfAltitude);
            }
            final Double _tmpDewPoint;
            if (_cursor.isNull(_cursorIndexOfDewPoint)) {
              _tmpDewPoint = null;
            } else {
              _tmpDewPoint = _cursor.getDouble(_cursorIndexOfDewPoint);
            }
            // The Forecast is built only after all 40 columns have been read, with the no-argument
            // constructor and then one setter per column in column order.
            _item = new Forecast();
            _item.setDayOfMonth(_tmpDayOfMonth);
            _item.setWeekOfYear(_tmpWeekOfYear);
            _item.setForDate(_tmpForDate);
            _item.setToDate(_tmpToDate);
            _item.setCurrentTemperature(_tmpCurrentTemperature);
            _item.setCurrentTemperatureUnit(_tmpCurrentTemperatureUnit);
            _item.setMinTemperature(_tmpMinTemperature);
            _item.setMinTemperatureUnit(_tmpMinTemperatureUnit);
            _item.setMaxTemperature(_tmpMaxTemperature);
            _item.setMaxTemperatureUnit(_tmpMaxTemperatureUnit);
            _item.setWindDirectionId(_tmpWindDirectionId);
            _item.setWindDeg(_tmpWindDeg);
            _item.setWindDirection(_tmpWindDirection);
            _item.setWindSpeedId(_tmpWindSpeedId);
            _item.setWindMps(_tmpWindMps);
            _item.setWindKph(_tmpWindKph);
            _item.setWindBeaufort(_tmpWindBeaufort);
            _item.setWindName(_tmpWindName);
            _item.setHumidity(_tmpHumidity);
            _item.setHumidityUnit(_tmpHumidityUnit);
            _item.setPressure(_tmpPressure);
            _item.setPressureUnit(_tmpPressureUnit);
            _item.setFogId(_tmpFogId);
            _item.setFogPercent(_tmpFogPercent);
            _item.setCloudinessId(_tmpCloudinessId);
            _item.setCloudiness(_tmpCloudiness);
            _item.setLowCloudsId(_tmpLowCloudsId);
            _item.setLowClouds(_tmpLowClouds);
            _item.setMediumCloudsId(_tmpMediumCloudsId);
            _item.setMediumClouds(_tmpMediumClouds);
            _item.setHighCloudsId(_tmpHighCloudsId);
            _item.setHighClouds(_tmpHighClouds);
            _item.setPrecipitation(_tmpPrecipitation);
            _item.setPrecipitationUnit(_tmpPrecipitationUnit);
            _item.setSymbolId(_tmpSymbolId);
            _item.setSymbolNumber(_tmpSymbolNumber);
            _item.setLongitude(_tmpLongitude);
            _item.setLatitude(_tmpLatitude);
            _item.setAltitude(_tmpAltitude);
            _item.setDewPoint(_tmpDewPoint);
            // Each row adds a new Forecast object, so observers never receive an instance shared
            // with an earlier emission.
            _result.add(_item);
          }
          // Handed back to the LiveData, which passes it on to observers; each re-run builds a
          // completely new list.
          return _result;
        } finally {
          // The cursor is closed on every path, including a throw from a column lookup; the query
          // itself is kept, because later re-runs still need it bound.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // finalize returns the four-argument query to the pool only when this callable is garbage
        // collected, so the binding survives exactly as long as the callable does.
        _statement.release();
      }
    });
  }

  // Same location, altitude and forDate filters as getDayForecasts, but the -1 test is on
  // dayOfMonth instead of weekOfYear; the result is likewise a LiveData that re-queries after
  // every change to forecast_table.
  @Override
  public LiveData<List<Forecast>> getHourForecasts(double latitude, double longitude,
      int altitude, long date) {
    // A row whose dayOfMonth and weekOfYear both differ from -1 passes this filter and the one in
    // getDayForecasts, so it appears in both lists; a row with dayOfMonth -1 and weekOfYear 5
    // appears only in the day list.
    final String _sql = "SELECT * FROM forecast_table WHERE latitude = ? AND longitude = ? AND altitude = ? AND dayOfMonth != -1 AND forDate > ? ORDER BY forDate";
    // The count passed to acquire sizes the argument arrays, so it must be at least the highest
    // position bound below, here 4.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindDouble(_argIndex, latitude);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, longitude);
    _argIndex = 3;
    // altitude is an int widened to long for bindLong; the SQL comparison is numeric, so an
    // argument of 250 matches a stored 250.
    _statement.bindLong(_argIndex, altitude);
    _argIndex = 4;
    _statement.bindLong(_argIndex, date);
    // Watches only forecast_table; insert, update and every delete method here write to that
    // table, so each of them triggers a re-run once its transaction commits.
    return __db.getInvalidationTracker().createLiveData(new String[]{"forecast_table"}, false, new Callable<List<Forecast>>() {
      @Override
      public List<Forecast> call() throws Exception {
        // call() is not invoked by this method; Room runs it later when the LiveData is active, so
        // the caller never blocks on this read.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The same 40 lookups as in getDayForecasts; renaming an entity column requires matching
          // every reader's lookup list, or that reader throws on its first run.
          final int _cursorIndexOfDayOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dayOfMonth");
          final int _cursorIndexOfWeekOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "weekOfYear");
          final int _cursorIndexOfForDate = CursorUtil.getColumnIndexOrThrow(_cursor, "forDate");
          final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "toDate");
          final int _cursorIndexOfCurrentTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTemperature");
          final int _cursorIndexOfCurrentTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTemperatureUnit");
          final int _cursorIndexOfMinTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperature");
          final int _cursorIndexOfMinTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperatureUnit");
          final int _cursorIndexOfMaxTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperature");
          final int _cursorIndexOfMaxTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperatureUnit");
          final int _cursorIndexOfWindDirectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirectionId");
          final int _cursorIndexOfWindDeg = CursorUtil.getColumnIndexOrThrow(_cursor, "windDeg");
          final int _cursorIndexOfWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirection");
          final int _cursorIndexOfWindSpeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "windSpeedId");
          final int _cursorIndexOfWindMps = CursorUtil.getColumnIndexOrThrow(_cursor, "windMps");
          final int _cursorIndexOfWindKph = CursorUtil.getColumnIndexOrThrow(_cursor, "windKph");
          final int _cursorIndexOfWindBeaufort = CursorUtil.getColumnIndexOrThrow(_cursor, "windBeaufort");
          final int _cursorIndexOfWindName = CursorUtil.getColumnIndexOrThrow(_cursor, "windName");
          final int _cursorIndexOfHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "humidity");
          final int _cursorIndexOfHumidityUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "humidityUnit");
          final int _cursorIndexOfPressure = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure");
          final int _cursorIndexOfPressureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "pressureUnit");
          final int _cursorIndexOfFogId = CursorUtil.getColumnIndexOrThrow(_cursor, "fogId");
          final int _cursorIndexOfFogPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "fogPercent");
          final int _cursorIndexOfCloudinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudinessId");
          final int _cursorIndexOfCloudiness = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudiness");
          final int _cursorIndexOfLowCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "lowCloudsId");
          final int _cursorIndexOfLowClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "lowClouds");
          final int _cursorIndexOfMediumCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumCloudsId");
          final int _cursorIndexOfMediumClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumClouds");
          final int _cursorIndexOfHighCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "highCloudsId");
          final int _cursorIndexOfHighClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "highClouds");
          final int _cursorIndexOfPrecipitation = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitation");
          final int _cursorIndexOfPrecipitationUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitationUnit");
          final int _cursorIndexOfSymbolId = CursorUtil.getColumnIndexOrThrow(_cursor, "symbolId");
          final int _cursorIndexOfSymbolNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "symbolNumber");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
          final int _cursorIndexOfDewPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "dewPoint");
          // An empty cursor gives a list of size 0 and the loop body never runs.
          final List<Forecast> _result = new ArrayList<Forecast>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Forecast _item;
            final int _tmpDayOfMonth;
            // The int read here feeds setDayOfMonth, so rows in this list always carry a
            // dayOfMonth other than -1, the value the WHERE clause excluded.
            _tmpDayOfMonth = _cursor.getInt(_cursorIndexOfDayOfMonth);
            final int _tmpWeekOfYear;
            _tmpWeekOfYear = _cursor.getInt(_cursorIndexOfWeekOfYear);
            final Date _tmpForDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfForDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfForDate);
            }
            // Converters.toDate turns the stored Long back into a Date, or receives null when the
            // column was NULL.
            _tmpForDate = Converters.toDate(_tmp);
            final Date _tmpToDate;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfToDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfToDate);
            }
            _tmpToDate = Converters.toDate(_tmp_1);
            final Double _tmpCurrentTemperature;
            if (_cursor.isNull(_cursorIndexOfCurrentTemperature)) {
              _tmpCurrentTemperature = null;
            } else {
              _tmpCurrentTemperature = _cursor.getDouble(_cursorIndexOfCurrentTemperature);
            }
            final String _tmpCurrentTemperatureUnit;
            _tmpCurrentTemperatureUnit = _cursor.getString(_cursorIndexOfCurrentTemperatureUnit);
            final double _tmpMinTemperature;
            _tmpMinTemperature = _cursor.getDouble(_cursorIndexOfMinTemperature);
            final String _tmpMinTemperatureUnit;
            _tmpMinTemperatureUnit = _cursor.getString(_cursorIndexOfMinTemperatureUnit);
            final double _tmpMaxTemperature;
            _tmpMaxTemperature = _cursor.getDouble(_cursorIndexOfMaxTemperature);
            final String _tmpMaxTemperatureUnit;
            _tmpMaxTemperatureUnit = _cursor.getString(_cursorIndexOfMaxTemperatureUnit);
            final String _tmpWindDirectionId;
            _tmpWindDirectionId = _cursor.getString(_cursorIndexOfWindDirectionId);
            final Double _tmpWindDeg;
            if (_cursor.isNull(_cursorIndexOfWindDeg)) {
              _tmpWindDeg = null;
            } else {
              _tmpWindDeg = _cursor.getDouble(_cursorIndexOfWindDeg);
            }
            final String _tmpWindDirection;
            _tmpWindDirection = _cursor.getString(_cursorIndexOfWindDirection);
            final String _tmpWindSpeedId;
            _tmpWindSpeedId = _cursor.getString(_cursorIndexOfWindSpeedId);
            final Double _tmpWindMps;
            if (_cursor.isNull(_cursorIndexOfWindMps)) {
              _tmpWindMps = null;
            } else {
              _tmpWindMps = _cursor.getDouble(_cursorIndexOfWindMps);
            }
            final Double _tmpWindKph;
            if (_cursor.isNull(_cursorIndexOfWindKph)) {
              _tmpWindKph = null;
            } else {
              _tmpWindKph = _cursor.getDouble(_cursorIndexOfWindKph);
            }
            final Integer _tmpWindBeaufort;
            // windBeaufort, and later symbolNumber and altitude, are the whole-number columns read
            // with getInt into an Integer after an isNull check.
            if (_cursor.isNull(_cursorIndexOfWindBeaufort)) {
              _tmpWindBeaufort = null;
            } else {
              _tmpWindBeaufort = _cursor.getInt(_cursorIndexOfWindBeaufort);
            }
            final String _tmpWindName;
            _tmpWindName = _cursor.getString(_cursorIndexOfWindName);
            final Double _tmpHumidity;
            if (_cursor.isNull(_cursorIndexOfHumidity)) {
              _tmpHumidity = null;
            } else {
              _tmpHumidity = _cursor.getDouble(_cursorIndexOfHumidity);
            }
            final String _tmpHumidityUnit;
            _tmpHumidityUnit = _cursor.getString(_cursorIndexOfHumidityUnit);
            final Double _tmpPressure;
            if (_cursor.isNull(_cursorIndexOfPressure)) {
              _tmpPressure = null;
            } else {
              _tmpPressure = _cursor.getDouble(_cursorIndexOfPressure);
            }
            final String _tmpPressureUnit;
            _tmpPressureUnit = _cursor.getString(_cursorIndexOfPressureUnit);
            final String _tmpFogId;
            _tmpFogId = _cursor.getString(_cursorIndexOfFogId);
            final Double _tmpFogPercent;
            if (_cursor.isNull(_cursorIndexOfFogPercent)) {
              _tmpFogPercent = null;
            } else {
              _tmpFogPercent = _cursor.getDouble(_cursorIndexOfFogPercent);
            }
            final String _tmpCloudinessId;
            _tmpCloudinessId = _cursor.getString(_cursorIndexOfCloudinessId);
            final Double _tmpCloudiness;
            if (_cursor.isNull(_cursorIndexOfCloudiness)) {
              _tmpCloudiness = null;
            } else {
              _tmpCloudiness = _cursor.getDouble(_cursorIndexOfCloudiness);
            }
            final String _tmpLowCloudsId;
            _tmpLowCloudsId = _cursor.getString(_cursorIndexOfLowCloudsId);
            final Double _tmpLowClouds;
            if (_cursor.isNull(_cursorIndexOfLowClouds)) {
              _tmpLowClouds = null;
            } else {
              _tmpLowClouds = _cursor.getDouble(_cursorIndexOfLowClouds);
            }
            final String _tmpMediumCloudsId;
            _tmpMediumCloudsId = _cursor.getString(_cursorIndexOfMediumCloudsId);
            final Double _tmpMediumClouds;
            if (_cursor.isNull(_cursorIndexOfMediumClouds)) {
              _tmpMediumClouds = null;
            } else {
              _tmpMediumClouds = _cursor.getDouble(_cursorIndexOfMediumClouds);
            }
            final String _tmpHighCloudsId;
            _tmpHighCloudsId = _cursor.getString(_cursorIndexOfHighCloudsId);
            final Double _tmpHighClouds;
            if (_cursor.isNull(_cursorIndexOfHighClouds)) {
              _tmpHighClouds = null;
            } else {
              _tmpHighClouds = _cursor.getDouble(_cursorIndexOfHighClouds);
            }
            final Double _tmpPrecipitation;
            if (_cursor.isNull(_cursorIndexOfPrecipitation)) {
              _tmpPrecipitation = null;
            } else {
              _tmpPrecipitation = _cursor.getDouble(_cursorIndexOfPrecipitation);
            }
            final String _tmpPrecipitationUnit;
            _tmpPrecipitationUnit = _cursor.getString(_cursorIndexOfPrecipitationUnit);
            final String _tmpSymbolId;
            _tmpSymbolId = _cursor.getString(_cursorIndexOfSymbolId);
            final Integer _tmpSymbolNumber;
            if (_cursor.isNull(_cursorIndexOfSymbolNumber)) {
              _tmpSymbolNumber = null;
            } else {
              _tmpSymbolNumber = _cursor.getInt(_cursorIndexOfSymbolNumber);
            }
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final Integer _tmpAltitude;
            if (_cursor.isNull(_cursorIndexOfAltitude)) {
              _tmpAltitude = null;
            } else {
              _tmpAltitude = _cursor.getInt(_cursorIndexOfAltitude);
            }
            final Double _tmpDewPoint;
            if (_cursor.isNull(_cursorIndexOfDewPoint)) {
              _tmpDewPoint = null;
            } else {
              _tmpDewPoint = _cursor.getDouble(_cursorIndexOfDewPoint);
            }
            _item = new Forecast();
            _item.setDayOfMonth(_tmpDayOfMonth);
            _item.setWeekOfYear(_tmpWeekOfYear);
            _item.setForDate(_tmpForDate);
            _item.setToDate(_tmpToDate);
            _item.setCurrentTemperature(_tmpCurrentTemperature);
            _item.setCurrentTemperatureUnit(_tmpCurrentTemperatureUnit);
            _item.setMinTemperature(_tmpMinTemperature);
            _item.setMinTemperatureUnit(_tmpMinTemperatureUnit);
            _item.setMaxTemperature(_tmpMaxTemperature);
            _item.setMaxTemperatureUnit(_tmpMaxTemperatureUnit);
            _item.setWindDirectionId(_tmpWindDirectionId);
            _item.setWindDeg(_tmpWindDeg);
            _item.setWindDirection(_tmpWindDirection);
            _item.setWindSpeedId(_tmpWindSpeedId);
            _item.setWindMps(_tmpWindMps);
            _item.setWindKph(_tmpWindKph);
            _item.setWindBeaufort(_tmpWindBeaufort);
            _item.setWindName(_tmpWindName);
            _item.setHumidity(_tmpHumidity);
            _item.setHumidityUnit(_tmpHumidityUnit);
            _item.setPressure(_tmpPressure);
            _item.setPressureUnit(_tmpPressureUnit);
            _item.setFogId(_tmpFogId);
            _item.setFogPercent(_tmpFogPercent);
            _item.setCloudinessId(_tmpCloudinessId);
            _item.setCloudiness(_tmpCloudiness);
            _item.setLowCloudsId(_tmpLowCloudsId);
            _item.setLowClouds(_tmpLowClouds);
            _item.setMediumCloudsId(_tmpMediumCloudsId);
            _item.setMediumClouds(_tmpMediumClouds);
            _item.setHighCloudsId(_tmpHighCloudsId);
            _item.setHighClouds(_tmpHighClouds);
            _item.setPrecipitation(_tmpPrecipitation);
            _item.setPrecipitationUnit(_tmpPrecipitationUnit);
            _item.setSymbolId(_tmpSymbolId);
            _item.setSymbolNumber(_tmpSymbolNumber);
            _item.setLongitude(_tmpLongitude);
            _item.setLatitude(_tmpLatitude);
            _item.setAltitude(_tmpAltitude);
            _item.setDewPoint(_tmpDewPoint);
            _result.add(_item);
          }
          // The list arrives at observers in ascending forDate order, as fixed by the query's
          // ORDER BY.
          return _result;
        } finally {
          // Only the cursor is closed; the pooled query stays bound for later re-runs.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The same deferred release as in getDayForecasts, tied to this callable's garbage
        // collection.
        _statement.release();
      }
    });
  }

  // Like getHourForecasts but with no forDate bound: every row at the location whose dayOfMonth is
  // not -1, in ascending forDate order, including rows with NULL forDate, which SQLite places
  // ahead of all others in an ascending sort.
  @Override
  public LiveData<List<Forecast>> getHourForecasts2(double latitude, double longitude,
      int altitude) {
    // Three placeholders only, so acquire gets 3 and no date is bound; the filter is fixed to the
    // location and altitude given on this call.
    final String _sql = "SELECT * FROM forecast_table WHERE latitude = ? AND longitude = ? AND altitude = ? AND dayOfMonth != -1 ORDER BY forDate";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindDouble(_argIndex, latitude);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, longitude);
    _argIndex = 3;
    _statement.bindLong(_argIndex, altitude);
    // With no time bound, observers see the whole stored hour series for the location, which
    // shrinks only when rows are deleted, for example by deleteOldForecasts.
    return __db.getInvalidationTracker().createLiveData(new String[]{"forecast_table"}, false, new Callable<List<Forecast>>() {
      @Override
      public List<Forecast> call() throws Exception {
        // Reads the location's rows each time the table changes, even when the change concerned
        // another location, because the tracker watches the whole table.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDayOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dayOfMonth");
          final int _cursorIndexOfWeekOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "weekOfYear");
          final int _cursorIndexOfForDate = CursorUtil.getColumnIndexOrThrow(_cursor, "forDate");
          final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "toDate");
          final int _cursorIndexOfCurrentTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTemperature");
          final int _cursorIndexOfCurrentTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTemperatureUnit");
          final int _cursorIndexOfMinTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperature");
          final int _cursorIndexOfMinTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperatureUnit");
          final int _cursorIndexOfMaxTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperature");
          final int _cursorIndexOfMaxTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperatureUnit");
          final int _cursorIndexOfWindDirectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirectionId");
          final int _cursorIndexOfWindDeg = CursorUtil.getColumnIndexOrThrow(_cursor, "windDeg");
          final int _cursorIndexOfWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirection");
          final int _cursorIndexOfWindSpeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "windSpeedId");
          final int _cursorIndexOfWindMps = CursorUtil.getColumnIndexOrThrow(_cursor, "windMps");
          final int _cursorIndexOfWindKph = CursorUtil.getColumnIndexOrThrow(_cursor, "windKph");
          final int _cursorIndexOfWindBeaufort = CursorUtil.getColumnIndexOrThrow(_cursor, "windBeaufort");
          final int _cursorIndexOfWindName = CursorUtil.getColumnIndexOrThrow(_cursor, "windName");
          final int _cursorIndexOfHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "humidity");
          final int _cursorIndexOfHumidityUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "humidityUnit");
          final int _cursorIndexOfPressure = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure");
          final int _cursorIndexOfPressureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "pressureUnit");
          final int _cursorIndexOfFogId = CursorUtil.getColumnIndexOrThrow(_cursor, "fogId");
          final int _cursorIndexOfFogPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "fogPercent");
          final int _cursorIndexOfCloudinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudinessId");
          final int _cursorIndexOfCloudiness = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudiness");
          final int _cursorIndexOfLowCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "lowCloudsId");
          final int _cursorIndexOfLowClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "lowClouds");
          final int _cursorIndexOfMediumCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumCloudsId");
          final int _cursorIndexOfMediumClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumClouds");
          final int _cursorIndexOfHighCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "highCloudsId");
          final int _cursorIndexOfHighClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "highClouds");
          final int _cursorIndexOfPrecipitation = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitation");
          final int _cursorIndexOfPrecipitationUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitationUnit");
          final int _cursorIndexOfSymbolId = CursorUtil.getColumnIndexOrThrow(_cursor, "symbolId");
          final int _cursorIndexOfSymbolNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "symbolNumber");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
          final int _cursorIndexOfDewPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "dewPoint");
          // The list holds every matching row; a location with 48 such rows gives 48 entries in
          // forDate order.
          final List<Forecast> _result = new ArrayList<Forecast>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Forecast _item;
            final int _tmpDayOfMonth;
            _tmpDayOfMonth = _cursor.getInt(_cursorIndexOfDayOfMonth);
            final int _tmpWeekOfYear;
            _tmpWeekOfYear = _cursor.getInt(_cursorIndexOfWeekOfYear);
            final Date _tmpForDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfForDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfForDate);
            }
            // A NULL forDate, kept by this query, becomes a null Date in the Forecast via
            // Converters.toDate.
            _tmpForDate = Converters.toDate(_tmp);
            final Date _tmpToDate;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfToDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfToDate);
            }
            _tmpToDate = Converters.toDate(_tmp_1);
            final Double _tmpCurrentTemperature;
            if (_cursor.isNull(_cursorIndexOfCurrentTemperature)) {
              _tmpCurrentTemperature = null;
            } else {
              _tmpCurrentTemperature = _cursor.getDouble(_cursorIndexOfCurrentTemperature);
            }
            final String _tmpCurrentTemperatureUnit;
            _tmpCurrentTemperatureUnit = _cursor.getString(_cursorIndexOfCurrentTemperatureUnit);
            final double _tmpMinTemperature;
            _tmpMinTemperature = _cursor.getDouble(_cursorIndexOfMinTemperature);
            final String _tmpMinTemperatureUnit;
            _tmpMinTemperatureUnit = _cursor.getString(_cursorIndexOfMinTemperatureUnit);
            final double _tmpMaxTemperature;
            _tmpMaxTemperature = _cursor.getDouble(_cursorIndexOfMaxTemperature);
            final String _tmpMaxTemperatureUnit;
            _tmpMaxTemperatureUnit = _cursor.getString(_cursorIndexOfMaxTemperatureUnit);
            final String _tmpWindDirectionId;
            _tmpWindDirectionId = _cursor.getString(_cursorIndexOfWindDirectionId);
            final Double _tmpWindDeg;
            if (_cursor.isNull(_cursorIndexOfWindDeg)) {
              _tmpWindDeg = null;
            } else {
              _tmpWindDeg = _cursor.getDouble(_cursorIndexOfWindDeg);
            }
            final String _tmpWindDirection;
            _tmpWindDirection = _cursor.getString(_cursorIndexOfWindDirection);
            final String _tmpWindSpeedId;
            _tmpWindSpeedId = _cursor.getString(_cursorIndexOfWindSpeedId);
            final Double _tmpWindMps;
            if (_cursor.isNull(_cursorIndexOfWindMps)) {
              _tmpWindMps = null;
            } else {
              _tmpWindMps = _cursor.getDouble(_cursorIndexOfWindMps);
            }
            final Double _tmpWindKph;
            if (_cursor.isNull(_cursorIndexOfWindKph)) {
              _tmpWindKph = null;
            } else {
              _tmpWindKph = _cursor.getDouble(_cursorIndexOfWindKph);
            }
            final Integer _tmpWindBeaufort;
            if (_cursor.isNull(_cursorIndexOfWindBeaufort)) {
              _tmpWindBeaufort = null;
            } else {
              _tmpWindBeaufort = _cursor.getInt(_cursorIndexOfWindBeaufort);
            }
            final String _tmpWindName;
            _tmpWindName = _cursor.getString(_cursorIndexOfWindName);
            final Double _tmpHumidity;
            if (_cursor.isNull(_cursorIndexOfHumidity)) {
              _tmpHumidity = null;
            } else {
              _tmpHumidity = _cursor.getDouble(_cursorIndexOfHumidity);
            }
            final String _tmpHumidityUnit;
            _tmpHumidityUnit = _cursor.getString(_cursorIndexOfHumidityUnit);
            final Double _tmpPressure;
            if (_cursor.isNull(_cursorIndexOfPressure)) {
              _tmpPressure = null;
            } else {
              _tmpPressure = _cursor.getDouble(_cursorIndexOfPressure);
            }
            final String _tmpPressureUnit;
            _tmpPressureUnit = _cursor.getString(_cursorIndexOfPressureUnit);
            final String _tmpFogId;
            _tmpFogId = _cursor.getString(_cursorIndexOfFogId);
            final Double _tmpFogPercent;
            if (_cursor.isNull(_cursorIndexOfFogPercent)) {
              _tmpFogPercent = null;
            } else {
              _tmpFogPercent = _cursor.getDouble(_cursorIndexOfFogPercent);
            }
            final String _tmpCloudinessId;
            _tmpCloudinessId = _cursor.getString(_cursorIndexOfCloudinessId);
            final Double _tmpCloudiness;
            if (_cursor.isNull(_cursorIndexOfCloudiness)) {
              _tmpCloudiness = null;
            } else {
              _tmpCloudiness = _cursor.getDouble(_cursorIndexOfCloudiness);
            }
            final String _tmpLowCloudsId;
            _tmpLowCloudsId = _cursor.getString(_cursorIndexOfLowCloudsId);
            final Double _tmpLowClouds;
            if (_cursor.isNull(_cursorIndexOfLowClouds)) {
              _tmpLowClouds = null;
            } else {
              _tmpLowClouds = _cursor.getDouble(_cursorIndexOfLowClouds);
            }
            final String _tmpMediumCloudsId;
            _tmpMediumCloudsId = _cursor.getString(_cursorIndexOfMediumCloudsId);
            final Double _tmpMediumClouds;
            if (_cursor.isNull(_cursorIndexOfMediumClouds)) {
              _tmpMediumClouds = null;
            } else {
              _tmpMediumClouds = _cursor.getDouble(_cursorIndexOfMediumClouds);
            }
            final String _tmpHighCloudsId;
            _tmpHighCloudsId = _cursor.getString(_cursorIndexOfHighCloudsId);
            final Double _tmpHighClouds;
            if (_cursor.isNull(_cursorIndexOfHighClouds)) {
              _tmpHighClouds = null;
            } else {
              _tmpHighClouds = _cursor.getDouble(_cursorIndexOfHighClouds);
            }
            final Double _tmpPrecipitation;
            if (_cursor.isNull(_cursorIndexOfPrecipitation)) {
              _tmpPrecipitation = null;
            } else {
              _tmpPrecipitation = _cursor.getDouble(_cursorIndexOfPrecipitation);
            }
            final String _tmpPrecipitationUnit;
            _tmpPrecipitationUnit = _cursor.getString(_cursorIndexOfPrecipitationUnit);
            final String _tmpSymbolId;
            _tmpSymbolId = _cursor.getString(_cursorIndexOfSymbolId);
            final Integer _tmpSymbolNumber;
            if (_cursor.isNull(_cursorIndexOfSymbolNumber)) {
              _tmpSymbolNumber = null;
            } else {
              _tmpSymbolNumber = _cursor.getInt(_cursorIndexOfSymbolNumber);
            }
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final Integer _tmpAltitude;
            if (_cursor.isNull(_cursorIndexOfAltitude)) {
              _tmpAltitude = null;
            } else {
              _tmpAltitude = _cursor.getInt(_cursorIndexOfAltitude);
            }
            final Double _tmpDewPoint;
            if (_cursor.isNull(_cursorIndexOfDewPoint)) {
              _tmpDewPoint = null;
            } else {
              _tmpDewPoint = _cursor.getDouble(_cursorIndexOfDewPoint);
            }
            // Object built and filled after all reads, as in the other readers.
            _item = new Forecast();
            _item.setDayOfMonth(_tmpDayOfMonth);
            _item.setWeekOfYear(_tmpWeekOfYear);
            _item.setForDate(_tmpForDate);
            _item.setToDate(_tmpToDate);
            _item.setCurrentTemperature(_tmpCurrentTemperature);
            _item.setCurrentTemperatureUnit(_tmpCurrentTemperatureUnit);
            _item.setMinTemperature(_tmpMinTemperature);
            _item.setMinTemperatureUnit(_tmpMinTemperatureUnit);
            _item.setMaxTemperature(_tmpMaxTemperature);
            _item.setMaxTemperatureUnit(_tmpMaxTemperatureUnit);
            _item.setWindDirectionId(_tmpWindDirectionId);
            _item.setWindDeg(_tmpWindDeg);
            _item.setWindDirection(_tmpWindDirection);
            _item.setWindSpeedId(_tmpWindSpeedId);
            _item.setWindMps(_tmpWindMps);
            _item.setWindKph(_tmpWindKph);
            _item.setWindBeaufort(_tmpWindBeaufort);
            _item.setWindName(_tmpWindName);
            _item.setHumidity(_tmpHumidity);
            _item.setHumidityUnit(_tmpHumidityUnit);
            _item.setPressure(_tmpPressure);
            _item.setPressureUnit(_tmpPressureUnit);
            _item.setFogId(_tmpFogId);
            _item.setFogPercent(_tmpFogPercent);
            _item.setCloudinessId(_tmpCloudinessId);
            _item.setCloudiness(_tmpCloudiness);
            _item.setLowCloudsId(_tmpLowCloudsId);
            _item.setLowClouds(_tmpLowClouds);
            _item.setMediumCloudsId(_tmpMediumCloudsId);
            _item.setMediumClouds(_tmpMediumClouds);
            _item.setHighCloudsId(_tmpHighCloudsId);
            _item.setHighClouds(_tmpHighClouds);
            _item.setPrecipitation(_tmpPrecipitation);
            _item.setPrecipitationUnit(_tmpPrecipitationUnit);
            _item.setSymbolId(_tmpSymbolId);
            _item.setSymbolNumber(_tmpSymbolNumber);
            _item.setLongitude(_tmpLongitude);
            _item.setLatitude(_tmpLatitude);
            _item.setAltitude(_tmpAltitude);
            _item.setDewPoint(_tmpDewPoint);
            _result.add(_item);
          }
          // The result is sent to observers unchanged, with no further filtering or trimming.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the three-argument query on garbage collection of this callable, as in the
        // other LiveData readers.
        _statement.release();
      }
    });
  }

  // Reads every row of the table at once, with no filter, and returns the list on the calling
  // thread.
  @Override
  public List<Forecast> getAll() {
    // No ORDER BY, so the row order is not fixed by the query; callers that need an order must
    // sort the list themselves.
    final String _sql = "SELECT * FROM forecast_table";
    // Zero arguments; the pooled query is released in finally once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike the LiveData readers, the blocking readers make this check before they query.
    __db.assertNotSuspendingTransaction();
    // The query runs at once on the calling thread and the whole result is read before returning.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDayOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dayOfMonth");
      final int _cursorIndexOfWeekOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "weekOfYear");
      final int _cursorIndexOfForDate = CursorUtil.getColumnIndexOrThrow(_cursor, "forDate");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "toDate");
      final int _cursorIndexOfCurrentTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTemperature");
      final int _cursorIndexOfCurrentTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTemperatureUnit");
      final int _cursorIndexOfMinTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperature");
      final int _cursorIndexOfMinTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperatureUnit");
      final int _cursorIndexOfMaxTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperature");
      final int _cursorIndexOfMaxTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperatureUnit");
      final int _cursorIndexOfWindDirectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirectionId");
      final int _cursorIndexOfWindDeg = CursorUtil.getColumnIndexOrThrow(_cursor, "windDeg");
      final int _cursorIndexOfWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirection");
      final int _cursorIndexOfWindSpeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "windSpeedId");
      final int _cursorIndexOfWindMps = CursorUtil.getColumnIndexOrThrow(_cursor, "windMps");
      final int _cursorIndexOfWindKph = CursorUtil.getColumnIndexOrThrow(_cursor, "windKph");
      final int _cursorIndexOfWindBeaufort = CursorUtil.getColumnIndexOrThrow(_cursor, "windBeaufort");
      final int _cursorIndexOfWindName = CursorUtil.getColumnIndexOrThrow(_cursor, "windName");
      final int _cursorIndexOfHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "humidity");
      final int _cursorIndexOfHumidityUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "humidityUnit");
      final int _cursorIndexOfPressure = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure");
      final int _cursorIndexOfPressureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "pressureUnit");
      final int _cursorIndexOfFogId = CursorUtil.getColumnIndexOrThrow(_cursor, "fogId");
      final int _cursorIndexOfFogPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "fogPercent");
      final int _cursorIndexOfCloudinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudinessId");
      final int _cursorIndexOfCloudiness = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudiness");
      final int _cursorIndexOfLowCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "lowCloudsId");
      final int _cursorIndexOfLowClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "lowClouds");
      final int _cursorIndexOfMediumCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumCloudsId");
      final int _cursorIndexOfMediumClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumClouds");
      final int _cursorIndexOfHighCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "highCloudsId");
      final int _cursorIndexOfHighClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "highClouds");
      final int _cursorIndexOfPrecipitation = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitation");
      final int _cursorIndexOfPrecipitationUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitationUnit");
      final int _cursorIndexOfSymbolId = CursorUtil.getColumnIndexOrThrow(_cursor, "symbolId");
      final int _cursorIndexOfSymbolNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "symbolNumber");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfDewPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "dewPoint");
      // Presized from the row count; an empty table gives an empty list.
      final List<Forecast> _result = new ArrayList<Forecast>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Forecast _item;
        final int _tmpDayOfMonth;
        // Rows of every kind come back here, including those with dayOfMonth or weekOfYear equal
        // to -1, since this query has no such filter.
        _tmpDayOfMonth = _cursor.getInt(_cursorIndexOfDayOfMonth);
        final int _tmpWeekOfYear;
        _tmpWeekOfYear = _cursor.getInt(_cursorIndexOfWeekOfYear);
        final Date _tmpForDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfForDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfForDate);
        }
        _tmpForDate = Converters.toDate(_tmp);
        final Date _tmpToDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfToDate);
        }
        _tmpToDate = Converters.toDate(_tmp_1);
        final Double _tmpCurrentTemperature;
        if (_cursor.isNull(_cursorIndexOfCurrentTemperature)) {
          _tmpCurrentTemperature = null;
        } else {
          _tmpCurrentTemperature = _cursor.getDouble(_cursorIndexOfCurrentTemperature);
        }
        final String _tmpCurrentTemperatureUnit;
        _tmpCurrentTemperatureUnit = _cursor.getString(_cursorIndexOfCurrentTemperatureUnit);
        final double _tmpMinTemperature;
        _tmpMinTemperature = _cursor.getDouble(_cursorIndexOfMinTemperature);
        final String _tmpMinTemperatureUnit;
        _tmpMinTemperatureUnit = _cursor.getString(_cursorIndexOfMinTemperatureUnit);
        final double _tmpMaxTemperature;
        _tmpMaxTemperature = _cursor.getDouble(_cursorIndexOfMaxTemperature);
        final String _tmpMaxTemperatureUnit;
        _tmpMaxTemperatureUnit = _cursor.getString(_cursorIndexOfMaxTemperatureUnit);
        final String _tmpWindDirectionId;
        _tmpWindDirectionId = _cursor.getString(_cursorIndexOfWindDirectionId);
        final Double _tmpWindDeg;
        if (_cursor.isNull(_cursorIndexOfWindDeg)) {
          _tmpWindDeg = null;
        } else {
          _tmpWindDeg = _cursor.getDouble(_cursorIndexOfWindDeg);
        }
        final String _tmpWindDirection;
        _tmpWindDirection = _cursor.getString(_cursorIndexOfWindDirection);
        final String _tmpWindSpeedId;
        _tmpWindSpeedId = _cursor.getString(_cursorIndexOfWindSpeedId);
        final Double _tmpWindMps;
        if (_cursor.isNull(_cursorIndexOfWindMps)) {
          _tmpWindMps = null;
        } else {
          _tmpWindMps = _cursor.getDouble(_cursorIndexOfWindMps);
        }
        final Double _tmpWindKph;
        if (_cursor.isNull(_cursorIndexOfWindKph)) {
          _tmpWindKph = null;
        } else {
          _tmpWindKph = _cursor.getDouble(_cursorIndexOfWindKph);
        }
        final Integer _tmpWindBeaufort;
        if (_cursor.isNull(_cursorIndexOfWindBeaufort)) {
          _tmpWindBeaufort = null;
        } else {
          _tmpWindBeaufort = _cursor.getInt(_cursorIndexOfWindBeaufort);
        }
        final String _tmpWindName;
        _tmpWindName = _cursor.getString(_cursorIndexOfWindName);
        final Double _tmpHumidity;
        if (_cursor.isNull(_cursorIndexOfHumidity)) {
          _tmpHumidity = null;
        } else {
          _tmpHumidity = _cursor.getDouble(_cursorIndexOfHumidity);
        }
        final String _tmpHumidityUnit;
        _tmpHumidityUnit = _cursor.getString(_cursorIndexOfHumidityUnit);
        final Double _tmpPressure;
        if (_cursor.isNull(_cursorIndexOfPressure)) {
          _tmpPressure = null;
        } else {
          _tmpPressure = _cursor.getDouble(_cursorIndexOfPressure);
        }
        final String _tmpPressureUnit;
        _tmpPressureUnit = _cursor.getString(_cursorIndexOfPressureUnit);
        final String _tmpFogId;
        _tmpFogId = _cursor.getString(_cursorIndexOfFogId);
        final Double _tmpFogPercent;
        if (_cursor.isNull(_cursorIndexOfFogPercent)) {
          _tmpFogPercent = null;
        } else {
          _tmpFogPercent = _cursor.getDouble(_cursorIndexOfFogPercent);
        }
        final String _tmpCloudinessId;
        _tmpCloudinessId = _cursor.getString(_cursorIndexOfCloudinessId);
        final Double _tmpCloudiness;
        if (_cursor.isNull(_cursorIndexOfCloudiness)) {
          _tmpCloudiness = null;
        } else {
          _tmpCloudiness = _cursor.getDouble(_cursorIndexOfCloudiness);
        }
        final String _tmpLowCloudsId;
        _tmpLowCloudsId = _cursor.getString(_cursorIndexOfLowCloudsId);
        final Double _tmpLowClouds;
        if (_cursor.isNull(_cursorIndexOfLowClouds)) {
          _tmpLowClouds = null;
        } else {
          _tmpLowClouds = _cursor.getDouble(_cursorIndexOfLowClouds);
        }
        final String _tmpMediumCloudsId;
        _tmpMediumCloudsId = _cursor.getString(_cursorIndexOfMediumCloudsId);
        final Double _tmpMediumClouds;
        if (_cursor.isNull(_cursorIndexOfMediumClouds)) {
          _tmpMediumClouds = null;
        } else {
          _tmpMediumClouds = _cursor.getDouble(_cursorIndexOfMediumClouds);
        }
        final String _tmpHighCloudsId;
        _tmpHighCloudsId = _cursor.getString(_cursorIndexOfHighCloudsId);
        final Double _tmpHighClouds;
        if (_cursor.isNull(_cursorIndexOfHighClouds)) {
          _tmpHighClouds = null;
        } else {
          _tmpHighClouds = _cursor.getDouble(_cursorIndexOfHighClouds);
        }
        final Double _tmpPrecipitation;
        if (_cursor.isNull(_cursorIndexOfPrecipitation)) {
          _tmpPrecipitation = null;
        } else {
          _tmpPrecipitation = _cursor.getDouble(_cursorIndexOfPrecipitation);
        }
        final String _tmpPrecipitationUnit;
        _tmpPrecipitationUnit = _cursor.getString(_cursorIndexOfPrecipitationUnit);
        final String _tmpSymbolId;
        _tmpSymbolId = _cursor.getString(_cursorIndexOfSymbolId);
        final Integer _tmpSymbolNumber;
        if (_cursor.isNull(_cursorIndexOfSymbolNumber)) {
          _tmpSymbolNumber = null;
        } else {
          _tmpSymbolNumber = _cursor.getInt(_cursorIndexOfSymbolNumber);
        }
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final Integer _tmpAltitude;
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _tmpAltitude = null;
        } else {
          _tmpAltitude = _cursor.getInt(_cursorIndexOfAltitude);
        }
        final Double _tmpDewPoint;
        if (_cursor.isNull(_cursorIndexOfDewPoint)) {
          _tmpDewPoint = null;
        } else {
          _tmpDewPoint = _cursor.getDouble(_cursorIndexOfDewPoint);
        }
        // Each row becomes one new Forecast with all 40 fields set.
        _item = new Forecast();
        _item.setDayOfMonth(_tmpDayOfMonth);
        _item.setWeekOfYear(_tmpWeekOfYear);
        _item.setForDate(_tmpForDate);
        _item.setToDate(_tmpToDate);
        _item.setCurrentTemperature(_tmpCurrentTemperature);
        _item.setCurrentTemperatureUnit(_tmpCurrentTemperatureUnit);
        _item.setMinTemperature(_tmpMinTemperature);
        _item.setMinTemperatureUnit(_tmpMinTemperatureUnit);
        _item.setMaxTemperature(_tmpMaxTemperature);
        _item.setMaxTemperatureUnit(_tmpMaxTemperatureUnit);
        _item.setWindDirectionId(_tmpWindDirectionId);
        _item.setWindDeg(_tmpWindDeg);
        _item.setWindDirection(_tmpWindDirection);
        _item.setWindSpeedId(_tmpWindSpeedId);
        _item.setWindMps(_tmpWindMps);
        _item.setWindKph(_tmpWindKph);
        _item.setWindBeaufort(_tmpWindBeaufort);
        _item.setWindName(_tmpWindName);
        _item.setHumidity(_tmpHumidity);
        _item.setHumidityUnit(_tmpHumidityUnit);
        _item.setPressure(_tmpPressure);
        _item.setPressureUnit(_tmpPressureUnit);
        _item.setFogId(_tmpFogId);
        _item.setFogPercent(_tmpFogPercent);
        _item.setCloudinessId(_tmpCloudinessId);
        _item.setCloudiness(_tmpCloudiness);
        _item.setLowCloudsId(_tmpLowCloudsId);
        _item.setLowClouds(_tmpLowClouds);
        _item.setMediumCloudsId(_tmpMediumCloudsId);
        _item.setMediumClouds(_tmpMediumClouds);
        _item.setHighCloudsId(_tmpHighCloudsId);
        _item.setHighClouds(_tmpHighClouds);
        _item.setPrecipitation(_tmpPrecipitation);
        _item.setPrecipitationUnit(_tmpPrecipitationUnit);
        _item.setSymbolId(_tmpSymbolId);
        _item.setSymbolNumber(_tmpSymbolNumber);
        _item.setLongitude(_tmpLongitude);
        _item.setLatitude(_tmpLatitude);
        _item.setAltitude(_tmpAltitude);
        _item.setDewPoint(_tmpDewPoint);
        _result.add(_item);
      }
      // The returned list is a snapshot; later writes do not change it.
      return _result;
    } finally {
      // The cursor is closed first and then the query is released, so both are returned even when
      // a lookup or read throws; releasing hands the query object back to Room's pool for reuse by
      // a later acquire.
      _cursor.close();
      _statement.release();
    }
  }

  // Same SQL and filters as getDayForecasts, returned as a plain List read at once instead of a
  // LiveData; the list is a snapshot that does not follow later changes to the table.
  @Override
  public List<Forecast> getDayRealForecasts(double latitude, double longitude, int altitude,
      long date) {
    // Rows with weekOfYear -1, NULL forDate, NULL altitude or forDate not above date are left out;
    // the rest come back in ascending forDate.
    final String _sql = "SELECT * FROM forecast_table WHERE latitude = ? AND longitude = ? AND altitude = ? AND weekOfYear != -1 AND forDate > ? ORDER BY forDate";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindDouble(_argIndex, latitude);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, longitude);
    _argIndex = 3;
    _statement.bindLong(_argIndex, altitude);
    _argIndex = 4;
    // The date at position 4 is the exclusive lower bound on forDate: with 1000, a row at exactly
    // 1000 is not returned.
    _statement.bindLong(_argIndex, date);
    // Runs after binding but before any database access, so a call made in the wrong context fails
    // without reading anything.
    __db.assertNotSuspendingTransaction();
    // The query runs here on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDayOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dayOfMonth");
      final int _cursorIndexOfWeekOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "weekOfYear");
      final int _cursorIndexOfForDate = CursorUtil.getColumnIndexOrThrow(_cursor, "forDate");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "toDate");
      final int _cursorIndexOfCurrentTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTemperature");
      final int _cursorIndexOfCurrentTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTemperatureUnit");
      final int _cursorIndexOfMinTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperature");
      final int _cursorIndexOfMinTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperatureUnit");
      final int _cursorIndexOfMaxTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperature");
      final int _cursorIndexOfMaxTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperatureUnit");
      final int _cursorIndexOfWindDirectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirectionId");
      final int _cursorIndexOfWindDeg = CursorUtil.getColumnIndexOrThrow(_cursor, "windDeg");
      final int _cursorIndexOfWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirection");
      final int _cursorIndexOfWindSpeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "windSpeedId");
      final int _cursorIndexOfWindMps = CursorUtil.getColumnIndexOrThrow(_cursor, "windMps");
      final int _cursorIndexOfWindKph = CursorUtil.getColumnIndexOrThrow(_cursor, "windKph");
      final int _cursorIndexOfWindBeaufort = CursorUtil.getColumnIndexOrThrow(_cursor, "windBeaufort");
      final int _cursorIndexOfWindName = CursorUtil.getColumnIndexOrThrow(_cursor, "windName");
      final int _cursorIndexOfHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "humidity");
      final int _cursorIndexOfHumidityUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "humidityUnit");
      final int _cursorIndexOfPressure = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure");
      final int _cursorIndexOfPressureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "pressureUnit");
      final int _cursorIndexOfFogId = CursorUtil.getColumnIndexOrThrow(_cursor, "fogId");
      final int _cursorIndexOfFogPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "fogPercent");
      final int _cursorIndexOfCloudinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudinessId");
      final int _cursorIndexOfCloudiness = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudiness");
      final int _cursorIndexOfLowCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "lowCloudsId");
      final int _cursorIndexOfLowClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "lowClouds");
      final int _cursorIndexOfMediumCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumCloudsId");
      final int _cursorIndexOfMediumClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumClouds");
      final int _cursorIndexOfHighCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "highCloudsId");
      final int _cursorIndexOfHighClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "highClouds");
      final int _cursorIndexOfPrecipitation = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitation");
      final int _cursorIndexOfPrecipitationUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitationUnit");
      final int _cursorIndexOfSymbolId = CursorUtil.getColumnIndexOrThrow(_cursor, "symbolId");
      final int _cursorIndexOfSymbolNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "symbolNumber");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfDewPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "dewPoint");
      // An empty cursor gives a list of size 0 and the loop body is skipped.
      final List<Forecast> _result = new ArrayList<Forecast>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Forecast _item;
        final int _tmpDayOfMonth;
        _tmpDayOfMonth = _cursor.getInt(_cursorIndexOfDayOfMonth);
        final int _tmpWeekOfYear;
        _tmpWeekOfYear = _cursor.getInt(_cursorIndexOfWeekOfYear);
        final Date _tmpForDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfForDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfForDate);
        }
        // forDate is converted back to a Date from the nullable Long read just above.
        _tmpForDate = Converters.toDate(_tmp);
        final Date _tmpToDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfToDate);
        }
        _tmpToDate = Converters.toDate(_tmp_1);
        final Double _tmpCurrentTemperature;
        if (_cursor.isNull(_cursorIndexOfCurrentTemperature)) {
          _tmpCurrentTemperature = null;
        } else {
          _tmpCurrentTemperature = _cursor.getDouble(_cursorIndexOfCurrentTemperature);
        }
        final String _tmpCurrentTemperatureUnit;
        _tmpCurrentTemperatureUnit = _cursor.getString(_cursorIndexOfCurrentTemperatureUnit);
        final double _tmpMinTemperature;
        _tmpMinTemperature = _cursor.getDouble(_cursorIndexOfMinTemperature);
        final String _tmpMinTemperatureUnit;
        _tmpMinTemperatureUnit = _cursor.getString(_cursorIndexOfMinTemperatureUnit);
        final double _tmpMaxTemperature;
        _tmpMaxTemperature = _cursor.getDouble(_cursorIndexOfMaxTemperature);
        final String _tmpMaxTemperatureUnit;
        _tmpMaxTemperatureUnit = _cursor.getString(_cursorIndexOfMaxTemperatureUnit);
        final String _tmpWindDirectionId;
        _tmpWindDirectionId = _cursor.getString(_cursorIndexOfWindDirectionId);
        final Double _tmpWindDeg;
        if (_cursor.isNull(_cursorIndexOfWindDeg)) {
          _tmpWindDeg = null;
        } else {
          _tmpWindDeg = _cursor.getDouble(_cursorIndexOfWindDeg);
        }
        final String _tmpWindDirection;
        _tmpWindDirection = _cursor.getString(_cursorIndexOfWindDirection);
        final String _tmpWindSpeedId;
        _tmpWindSpeedId = _cursor.getString(_cursorIndexOfWindSpeedId);
        final Double _tmpWindMps;
        if (_cursor.isNull(_cursorIndexOfWindMps)) {
          _tmpWindMps = null;
        } else {
          _tmpWindMps = _cursor.getDouble(_cursorIndexOfWindMps);
        }
        final Double _tmpWindKph;
        if (_cursor.isNull(_cursorIndexOfWindKph)) {
          _tmpWindKph = null;
        } else {
          _tmpWindKph = _cursor.getDouble(_cursorIndexOfWindKph);
        }
        final Integer _tmpWindBeaufort;
        if (_cursor.isNull(_cursorIndexOfWindBeaufort)) {
          _tmpWindBeaufort = null;
        } else {
          _tmpWindBeaufort = _cursor.getInt(_cursorIndexOfWindBeaufort);
        }
        final String _tmpWindName;
        _tmpWindName = _cursor.getString(_cursorIndexOfWindName);
        final Double _tmpHumidity;
        if (_cursor.isNull(_cursorIndexOfHumidity)) {
          _tmpHumidity = null;
        } else {
          _tmpHumidity = _cursor.getDouble(_cursorIndexOfHumidity);
        }
        final String _tmpHumidityUnit;
        _tmpHumidityUnit = _cursor.getString(_cursorIndexOfHumidityUnit);
        final Double _tmpPressure;
        if (_cursor.isNull(_cursorIndexOfPressure)) {
          _tmpPressure = null;
        } else {
          _tmpPressure = _cursor.getDouble(_cursorIndexOfPressure);
        }
        final String _tmpPressureUnit;
        _tmpPressureUnit = _cursor.getString(_cursorIndexOfPressureUnit);
        final String _tmpFogId;
        _tmpFogId = _cursor.getString(_cursorIndexOfFogId);
        final Double _tmpFogPercent;
        if (_cursor.isNull(_cursorIndexOfFogPercent)) {
          _tmpFogPercent = null;
        } else {
          _tmpFogPercent = _cursor.getDouble(_cursorIndexOfFogPercent);
        }
        final String _tmpCloudinessId;
        _tmpCloudinessId = _cursor.getString(_cursorIndexOfCloudinessId);
        final Double _tmpCloudiness;
        if (_cursor.isNull(_cursorIndexOfCloudiness)) {
          _tmpCloudiness = null;
        } else {
          _tmpCloudiness = _cursor.getDouble(_cursorIndexOfCloudiness);
        }
        final String _tmpLowCloudsId;
        _tmpLowCloudsId = _cursor.getString(_cursorIndexOfLowCloudsId);
        final Double _tmpLowClouds;
        if (_cursor.isNull(_cursorIndexOfLowClouds)) {
          _tmpLowClouds = null;
        } else {
          _tmpLowClouds = _cursor.getDouble(_cursorIndexOfLowClouds);
        }
        final String _tmpMediumCloudsId;
        _tmpMediumCloudsId = _cursor.getString(_cursorIndexOfMediumCloudsId);
        final Double _tmpMediumClouds;
        if (_cursor.isNull(_cursorIndexOfMediumClouds)) {
          _tmpMediumClouds = null;
        } else {
          _tmpMediumClouds = _cursor.getDouble(_cursorIndexOfMediumClouds);
        }
        final String _tmpHighCloudsId;
        _tmpHighCloudsId = _cursor.getString(_cursorIndexOfHighCloudsId);
        final Double _tmpHighClouds;
        if (_cursor.isNull(_cursorIndexOfHighClouds)) {
          _tmpHighClouds = null;
        } else {
          _tmpHighClouds = _cursor.getDouble(_cursorIndexOfHighClouds);
        }
        final Double _tmpPrecipitation;
        if (_cursor.isNull(_cursorIndexOfPrecipitation)) {
          _tmpPrecipitation = null;
        } else {
          _tmpPrecipitation = _cursor.getDouble(_cursorIndexOfPrecipitation);
        }
        final String _tmpPrecipitationUnit;
        _tmpPrecipitationUnit = _cursor.getString(_cursorIndexOfPrecipitationUnit);
        final String _tmpSymbolId;
        _tmpSymbolId = _cursor.getString(_cursorIndexOfSymbolId);
        final Integer _tmpSymbolNumber;
        if (_cursor.isNull(_cursorIndexOfSymbolNumber)) {
          _tmpSymbolNumber = null;
        } else {
          _tmpSymbolNumber = _cursor.getInt(_cursorIndexOfSymbolNumber);
        }
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final Integer _tmpAltitude;
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _tmpAltitude = null;
        } else {
          _tmpAltitude = _cursor.getInt(_cursorIndexOfAltitude);
        }
        final Double _tmpDewPoint;
        if (_cursor.isNull(_cursorIndexOfDewPoint)) {
          _tmpDewPoint = null;
        } else {
          _tmpDewPoint = _cursor.getDouble(_cursorIndexOfDewPoint);
        }
        // Built only after every column of the row is read.
        _item = new Forecast();
        _item.setDayOfMonth(_tmpDayOfMonth);
        _item.setWeekOfYear(_tmpWeekOfYear);
        _item.setForDate(_tmpForDate);
        _item.setToDate(_tmpToDate);
        _item.setCurrentTemperature(_tmpCurrentTemperature);
        _item.setCurrentTemperatureUnit(_tmpCurrentTemperatureUnit);
        _item.setMinTemperature(_tmpMinTemperature);
        _item.setMinTemperatureUnit(_tmpMinTemperatureUnit);
        _item.setMaxTemperature(_tmpMaxTemperature);
        _item.setMaxTemperatureUnit(_tmpMaxTemperatureUnit);
        _item.setWindDirectionId(_tmpWindDirectionId);
        _item.setWindDeg(_tmpWindDeg);
        _item.setWindDirection(_tmpWindDirection);
        _item.setWindSpeedId(_tmpWindSpeedId);
        _item.setWindMps(_tmpWindMps);
        _item.setWindKph(_tmpWindKph);
        _item.setWindBeaufort(_tmpWindBeaufort);
        _item.setWindName(_tmpWindName);
        _item.setHumidity(_tmpHumidity);
        _item.setHumidityUnit(_tmpHumidityUnit);
        _item.setPressure(_tmpPressure);
        _item.setPressureUnit(_tmpPressureUnit);
        _item.setFogId(_tmpFogId);
        _item.setFogPercent(_tmpFogPercent);
        _item.setCloudinessId(_tmpCloudinessId);
        _item.setCloudiness(_tmpCloudiness);
        _item.setLowCloudsId(_tmpLowCloudsId);
        _item.setLowClouds(_tmpLowClouds);
        _item.setMediumCloudsId(_tmpMediumCloudsId);
        _item.setMediumClouds(_tmpMediumClouds);
        _item.setHighCloudsId(_tmpHighCloudsId);
        _item.setHighClouds(_tmpHighClouds);
        _item.setPrecipitation(_tmpPrecipitation);
        _item.setPrecipitationUnit(_tmpPrecipitationUnit);
        _item.setSymbolId(_tmpSymbolId);
        _item.setSymbolNumber(_tmpSymbolNumber);
        _item.setLongitude(_tmpLongitude);
        _item.setLatitude(_tmpLatitude);
        _item.setAltitude(_tmpAltitude);
        _item.setDewPoint(_tmpDewPoint);
        _result.add(_item);
      }
      // An empty list, not null, when nothing passes the filters, for example when no row has
      // forDate above date.
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released here, so this method leaves nothing bound behind.
      _statement.release();
    }
  }

  // Blocking counterpart of getHourForecasts: identical SQL and binding, but the rows are read
  // once on the calling thread and the query is released before returning.
  @Override
  public List<Forecast> getHourRealForecasts(double latitude, double longitude, int altitude,
      long date) {
    // Keeps rows whose dayOfMonth is not -1 and whose forDate is strictly above date, at the exact
    // location and altitude given.
    final String _sql = "SELECT * FROM forecast_table WHERE latitude = ? AND longitude = ? AND altitude = ? AND dayOfMonth != -1 AND forDate > ? ORDER BY forDate";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindDouble(_argIndex, latitude);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, longitude);
    _argIndex = 3;
    _statement.bindLong(_argIndex, altitude);
    _argIndex = 4;
    _statement.bindLong(_argIndex, date);
    __db.assertNotSuspendingTransaction();
    // Cursor read right here rather than by a later callable.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDayOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dayOfMonth");
      final int _cursorIndexOfWeekOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "weekOfYear");
      final int _cursorIndexOfForDate = CursorUtil.getColumnIndexOrThrow(_cursor, "forDate");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "toDate");
      final int _cursorIndexOfCurrentTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTemperature");
      final int _cursorIndexOfCurrentTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTemperatureUnit");
      final int _cursorIndexOfMinTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperature");
      final int _cursorIndexOfMinTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperatureUnit");
      final int _cursorIndexOfMaxTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperature");
      final int _cursorIndexOfMaxTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperatureUnit");
      final int _cursorIndexOfWindDirectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirectionId");
      final int _cursorIndexOfWindDeg = CursorUtil.getColumnIndexOrThrow(_cursor, "windDeg");
      final int _cursorIndexOfWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirection");
      final int _cursorIndexOfWindSpeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "windSpeedId");
      final int _cursorIndexOfWindMps = CursorUtil.getColumnIndexOrThrow(_cursor, "windMps");
      final int _cursorIndexOfWindKph = CursorUtil.getColumnIndexOrThrow(_cursor, "windKph");
      final int _cursorIndexOfWindBeaufort = CursorUtil.getColumnIndexOrThrow(_cursor, "windBeaufort");
      final int _cursorIndexOfWindName = CursorUtil.getColumnIndexOrThrow(_cursor, "windName");
      final int _cursorIndexOfHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "humidity");
      final int _cursorIndexOfHumidityUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "humidityUnit");
      final int _cursorIndexOfPressure = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure");
      final int _cursorIndexOfPressureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "pressureUnit");
      final int _cursorIndexOfFogId = CursorUtil.getColumnIndexOrThrow(_cursor, "fogId");
      final int _cursorIndexOfFogPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "fogPercent");
      final int _cursorIndexOfCloudinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudinessId");
      final int _cursorIndexOfCloudiness = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudiness");
      final int _cursorIndexOfLowCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "lowCloudsId");
      final int _cursorIndexOfLowClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "lowClouds");
      final int _cursorIndexOfMediumCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumCloudsId");
      final int _cursorIndexOfMediumClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumClouds");
      final int _cursorIndexOfHighCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "highCloudsId");
      final int _cursorIndexOfHighClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "highClouds");
      final int _cursorIndexOfPrecipitation = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitation");
      final int _cursorIndexOfPrecipitationUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitationUnit");
      final int _cursorIndexOfSymbolId = CursorUtil.getColumnIndexOrThrow(_cursor, "symbolId");
      final int _cursorIndexOfSymbolNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "symbolNumber");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfDewPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "dewPoint");
      final List<Forecast> _result = new ArrayList<Forecast>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Forecast _item;
        final int _tmpDayOfMonth;
        // dayOfMonth here is never -1, by the WHERE clause.
        _tmpDayOfMonth = _cursor.getInt(_cursorIndexOfDayOfMonth);
        final int _tmpWeekOfYear;
        _tmpWeekOfYear = _cursor.getInt(_cursorIndexOfWeekOfYear);
        final Date _tmpForDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfForDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfForDate);
        }
        _tmpForDate = Converters.toDate(_tmp);
        final Date _tmpToDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfToDate);
        }
        _tmpToDate = Converters.toDate(_tmp_1);
        final Double _tmpCurrentTemperature;
        if (_cursor.isNull(_cursorIndexOfCurrentTemperature)) {
          _tmpCurrentTemperature = null;
        } else {
          _tmpCurrentTemperature = _cursor.getDouble(_cursorIndexOfCurrentTemperature);
        }
        final String _tmpCurrentTemperatureUnit;
        _tmpCurrentTemperatureUnit = _cursor.getString(_cursorIndexOfCurrentTemperatureUnit);
        final double _tmpMinTemperature;
        _tmpMinTemperature = _cursor.getDouble(_cursorIndexOfMinTemperature);
        final String _tmpMinTemperatureUnit;
        _tmpMinTemperatureUnit = _cursor.getString(_cursorIndexOfMinTemperatureUnit);
        final double _tmpMaxTemperature;
        _tmpMaxTemperature = _cursor.getDouble(_cursorIndexOfMaxTemperature);
        final String _tmpMaxTemperatureUnit;
        _tmpMaxTemperatureUnit = _cursor.getString(_cursorIndexOfMaxTemperatureUnit);
        final String _tmpWindDirectionId;
        _tmpWindDirectionId = _cursor.getString(_cursorIndexOfWindDirectionId);
        final Double _tmpWindDeg;
        if (_cursor.isNull(_cursorIndexOfWindDeg)) {
          _tmpWindDeg = null;
        } else {
          _tmpWindDeg = _cursor.getDouble(_cursorIndexOfWindDeg);
        }
        final String _tmpWindDirection;
        _tmpWindDirection = _cursor.getString(_cursorIndexOfWindDirection);
        final String _tmpWindSpeedId;
        _tmpWindSpeedId = _cursor.getString(_cursorIndexOfWindSpeedId);
        final Double _tmpWindMps;
        if (_cursor.isNull(_cursorIndexOfWindMps)) {
          _tmpWindMps = null;
        } else {
          _tmpWindMps = _cursor.getDouble(_cursorIndexOfWindMps);
        }
        final Double _tmpWindKph;
        if (_cursor.isNull(_cursorIndexOfWindKph)) {
          _tmpWindKph = null;
        } else {
          _tmpWindKph = _cursor.getDouble(_cursorIndexOfWindKph);
        }
        final Integer _tmpWindBeaufort;
        if (_cursor.isNull(_cursorIndexOfWindBeaufort)) {
          _tmpWindBeaufort = null;
        } else {
          _tmpWindBeaufort = _cursor.getInt(_cursorIndexOfWindBeaufort);
        }
        final String _tmpWindName;
        _tmpWindName = _cursor.getString(_cursorIndexOfWindName);
        final Double _tmpHumidity;
        if (_cursor.isNull(_cursorIndexOfHumidity)) {
          _tmpHumidity = null;
        } else {
          _tmpHumidity = _cursor.getDouble(_cursorIndexOfHumidity);
        }
        final String _tmpHumidityUnit;
        _tmpHumidityUnit = _cursor.getString(_cursorIndexOfHumidityUnit);
        final Double _tmpPressure;
        if (_cursor.isNull(_cursorIndexOfPressure)) {
          _tmpPressure = null;
        } else {
          _tmpPressure = _cursor.getDouble(_cursorIndexOfPressure);
        }
        final String _tmpPressureUnit;
        _tmpPressureUnit = _cursor.getString(_cursorIndexOfPressureUnit);
        final String _tmpFogId;
        _tmpFogId = _cursor.getString(_cursorIndexOfFogId);
        final Double _tmpFogPercent;
        if (_cursor.isNull(_cursorIndexOfFogPercent)) {
          _tmpFogPercent = null;
        } else {
          _tmpFogPercent = _cursor.getDouble(_cursorIndexOfFogPercent);
        }
        final String _tmpCloudinessId;
        _tmpCloudinessId = _cursor.getString(_cursorIndexOfCloudinessId);
        final Double _tmpCloudiness;
        if (_cursor.isNull(_cursorIndexOfCloudiness)) {
          _tmpCloudiness = null;
        } else {
          _tmpCloudiness = _cursor.getDouble(_cursorIndexOfCloudiness);
        }
        final String _tmpLowCloudsId;
        _tmpLowCloudsId = _cursor.getString(_cursorIndexOfLowCloudsId);
        final Double _tmpLowClouds;
        if (_cursor.isNull(_cursorIndexOfLowClouds)) {
          _tmpLowClouds = null;
        } else {
          _tmpLowClouds = _cursor.getDouble(_cursorIndexOfLowClouds);
        }
        final String _tmpMediumCloudsId;
        _tmpMediumCloudsId = _cursor.getString(_cursorIndexOfMediumCloudsId);
        final Double _tmpMediumClouds;
        if (_cursor.isNull(_cursorIndexOfMediumClouds)) {
          _tmpMediumClouds = null;
        } else {
          _tmpMediumClouds = _cursor.getDouble(_cursorIndexOfMediumClouds);
        }
        final String _tmpHighCloudsId;
        _tmpHighCloudsId = _cursor.getString(_cursorIndexOfHighCloudsId);
        final Double _tmpHighClouds;
        if (_cursor.isNull(_cursorIndexOfHighClouds)) {
          _tmpHighClouds = null;
        } else {
          _tmpHighClouds = _cursor.getDouble(_cursorIndexOfHighClouds);
        }
        final Double _tmpPrecipitation;
        if (_cursor.isNull(_cursorIndexOfPrecipitation)) {
          _tmpPrecipitation = null;
        } else {
          _tmpPrecipitation = _cursor.getDouble(_cursorIndexOfPrecipitation);
        }
        final String _tmpPrecipitationUnit;
        _tmpPrecipitationUnit = _cursor.getString(_cursorIndexOfPrecipitationUnit);
        final String _tmpSymbolId;
        _tmpSymbolId = _cursor.getString(_cursorIndexOfSymbolId);
        final Integer _tmpSymbolNumber;
        if (_cursor.isNull(_cursorIndexOfSymbolNumber)) {
          _tmpSymbolNumber = null;
        } else {
          _tmpSymbolNumber = _cursor.getInt(_cursorIndexOfSymbolNumber);
        }
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final Integer _tmpAltitude;
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _tmpAltitude = null;
        } else {
          _tmpAltitude = _cursor.getInt(_cursorIndexOfAltitude);
        }
        final Double _tmpDewPoint;
        if (_cursor.isNull(_cursorIndexOfDewPoint)) {
          _tmpDewPoint = null;
        } else {
          _tmpDewPoint = _cursor.getDouble(_cursorIndexOfDewPoint);
        }
        _item = new Forecast();
        _item.setDayOfMonth(_tmpDayOfMonth);
        _item.setWeekOfYear(_tmpWeekOfYear);
        _item.setForDate(_tmpForDate);
        _item.setToDate(_tmpToDate);
        _item.setCurrentTemperature(_tmpCurrentTemperature);
        _item.setCurrentTemperatureUnit(_tmpCurrentTemperatureUnit);
        _item.setMinTemperature(_tmpMinTemperature);
        _item.setMinTemperatureUnit(_tmpMinTemperatureUnit);
        _item.setMaxTemperature(_tmpMaxTemperature);
        _item.setMaxTemperatureUnit(_tmpMaxTemperatureUnit);
        _item.setWindDirectionId(_tmpWindDirectionId);
        _item.setWindDeg(_tmpWindDeg);
        _item.setWindDirection(_tmpWindDirection);
        _item.setWindSpeedId(_tmpWindSpeedId);
        _item.setWindMps(_tmpWindMps);
        _item.setWindKph(_tmpWindKph);
        _item.setWindBeaufort(_tmpWindBeaufort);
        _item.setWindName(_tmpWindName);
        _item.setHumidity(_tmpHumidity);
        _item.setHumidityUnit(_tmpHumidityUnit);
        _item.setPressure(_tmpPressure);
        _item.setPressureUnit(_tmpPressureUnit);
        _item.setFogId(_tmpFogId);
        _item.setFogPercent(_tmpFogPercent);
        _item.setCloudinessId(_tmpCloudinessId);
        _item.setCloudiness(_tmpCloudiness);
        _item.setLowCloudsId(_tmpLowCloudsId);
        _item.setLowClouds(_tmpLowClouds);
        _item.setMediumCloudsId(_tmpMediumCloudsId);
        _item.setMediumClouds(_tmpMediumClouds);
        _item.setHighCloudsId(_tmpHighCloudsId);
        _item.setHighClouds(_tmpHighClouds);
        _item.setPrecipitation(_tmpPrecipitation);
        _item.setPrecipitationUnit(_tmpPrecipitationUnit);
        _item.setSymbolId(_tmpSymbolId);
        _item.setSymbolNumber(_tmpSymbolNumber);
        _item.setLongitude(_tmpLongitude);
        _item.setLatitude(_tmpLatitude);
        _item.setAltitude(_tmpAltitude);
        _item.setDewPoint(_tmpDewPoint);
        _result.add(_item);
      }
      // Returned in ascending forDate order; empty, not null, when nothing matches.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Overload without a date: every row at the location whose weekOfYear is not -1, in ascending
  // forDate order; rows with NULL forDate come first, as SQLite sorts NULL lowest.
  @Override
  public List<Forecast> getDayRealForecasts(double latitude, double longitude, int altitude) {
    // No forDate test, so rows in the past are returned too until something such as
    // deleteOldForecasts removes them.
    final String _sql = "SELECT * FROM forecast_table WHERE latitude = ? AND longitude = ? AND altitude = ? AND weekOfYear != -1 ORDER BY forDate";
    // Three arguments: latitude, longitude and altitude.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindDouble(_argIndex, latitude);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, longitude);
    _argIndex = 3;
    _statement.bindLong(_argIndex, altitude);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDayOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dayOfMonth");
      final int _cursorIndexOfWeekOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "weekOfYear");
      final int _cursorIndexOfForDate = CursorUtil.getColumnIndexOrThrow(_cursor, "forDate");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "toDate");
      final int _cursorIndexOfCurrentTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTemperature");
      final int _cursorIndexOfCurrentTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTemperatureUnit");
      final int _cursorIndexOfMinTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperature");
      final int _cursorIndexOfMinTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperatureUnit");
      final int _cursorIndexOfMaxTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperature");
      final int _cursorIndexOfMaxTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperatureUnit");
      final int _cursorIndexOfWindDirectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirectionId");
      final int _cursorIndexOfWindDeg = CursorUtil.getColumnIndexOrThrow(_cursor, "windDeg");
      final int _cursorIndexOfWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirection");
      final int _cursorIndexOfWindSpeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "windSpeedId");
      final int _cursorIndexOfWindMps = CursorUtil.getColumnIndexOrThrow(_cursor, "windMps");
      final int _cursorIndexOfWindKph = CursorUtil.getColumnIndexOrThrow(_cursor, "windKph");
      final int _cursorIndexOfWindBeaufort = CursorUtil.getColumnIndexOrThrow(_cursor, "windBeaufort");
      final int _cursorIndexOfWindName = CursorUtil.getColumnIndexOrThrow(_cursor, "windName");
      final int _cursorIndexOfHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "humidity");
      final int _cursorIndexOfHumidityUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "humidityUnit");
      final int _cursorIndexOfPressure = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure");
      final int _cursorIndexOfPressureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "pressureUnit");
      final int _cursorIndexOfFogId = CursorUtil.getColumnIndexOrThrow(_cursor, "fogId");
      final int _cursorIndexOfFogPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "fogPercent");
      final int _cursorIndexOfCloudinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudinessId");
      final int _cursorIndexOfCloudiness = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudiness");
      final int _cursorIndexOfLowCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "lowCloudsId");
      final int _cursorIndexOfLowClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "lowClouds");
      final int _cursorIndexOfMediumCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumCloudsId");
      final int _cursorIndexOfMediumClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumClouds");
      final int _cursorIndexOfHighCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "highCloudsId");
      final int _cursorIndexOfHighClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "highClouds");
      final int _cursorIndexOfPrecipitation = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitation");
      final int _cursorIndexOfPrecipitationUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitationUnit");
      final int _cursorIndexOfSymbolId = CursorUtil.getColumnIndexOrThrow(_cursor, "symbolId");
      final int _cursorIndexOfSymbolNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "symbolNumber");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfDewPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "dewPoint");
      // Presized to the row count.
      final List<Forecast> _result = new ArrayList<Forecast>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Forecast _item;
        final int _tmpDayOfMonth;
        _tmpDayOfMonth = _cursor.getInt(_cursorIndexOfDayOfMonth);
        final int _tmpWeekOfYear;
        _tmpWeekOfYear = _cursor.getInt(_cursorIndexOfWeekOfYear);
        final Date _tmpForDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfForDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfForDate);
        }
        _tmpForDate = Converters.toDate(_tmp);
        final Date _tmpToDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfToDate);
        }
        _tmpToDate = Converters.toDate(_tmp_1);
        final Double _tmpCurrentTemperature;
        if (_cursor.isNull(_cursorIndexOfCurrentTemperature)) {
          _tmpCurrentTemperature = null;
        } else {
          _tmpCurrentTemperature = _cursor.getDouble(_cursorIndexOfCurrentTemperature);
        }
        final String _tmpCurrentTemperatureUnit;
        _tmpCurrentTemperatureUnit = _cursor.getString(_cursorIndexOfCurrentTemperatureUnit);
        final double _tmpMinTemperature;
        _tmpMinTemperature = _cursor.getDouble(_cursorIndexOfMinTemperature);
        final String _tmpMinTemperatureUnit;
        _tmpMinTemperatureUnit = _cursor.getString(_cursorIndexOfMinTemperatureUnit);
        final double _tmpMaxTemperature;
        _tmpMaxTemperature = _cursor.getDouble(_cursorIndexOfMaxTemperature);
        final String _tmpMaxTemperatureUnit;
        _tmpMaxTemperatureUnit = _cursor.getString(_cursorIndexOfMaxTemperatureUnit);
        final String _tmpWindDirectionId;
        _tmpWindDirectionId = _cursor.getString(_cursorIndexOfWindDirectionId);
        final Double _tmpWindDeg;
        if (_cursor.isNull(_cursorIndexOfWindDeg)) {
          _tmpWindDeg = null;
        } else {
          _tmpWindDeg = _cursor.getDouble(_cursorIndexOfWindDeg);
        }
        final String _tmpWindDirection;
        _tmpWindDirection = _cursor.getString(_cursorIndexOfWindDirection);
        final String _tmpWindSpeedId;
        _tmpWindSpeedId = _cursor.getString(_cursorIndexOfWindSpeedId);
        final Double _tmpWindMps;
        if (_cursor.isNull(_cursorIndexOfWindMps)) {
          _tmpWindMps = null;
        } else {
          _tmpWindMps = _cursor.getDouble(_cursorIndexOfWindMps);
        }
        final Double _tmpWindKph;
        if (_cursor.isNull(_cursorIndexOfWindKph)) {
          _tmpWindKph = null;
        } else {
          _tmpWindKph = _cursor.getDouble(_cursorIndexOfWindKph);
        }
        final Integer _tmpWindBeaufort;
        if (_cursor.isNull(_cursorIndexOfWindBeaufort)) {
          _tmpWindBeaufort = null;
        } else {
          _tmpWindBeaufort = _cursor.getInt(_cursorIndexOfWindBeaufort);
        }
        final String _tmpWindName;
        _tmpWindName = _cursor.getString(_cursorIndexOfWindName);
        final Double _tmpHumidity;
        if (_cursor.isNull(_cursorIndexOfHumidity)) {
          _tmpHumidity = null;
        } else {
          _tmpHumidity = _cursor.getDouble(_cursorIndexOfHumidity);
        }
        final String _tmpHumidityUnit;
        _tmpHumidityUnit = _cursor.getString(_cursorIndexOfHumidityUnit);
        final Double _tmpPressure;
        if (_cursor.isNull(_cursorIndexOfPressure)) {
          _tmpPressure = null;
        } else {
          _tmpPressure = _cursor.getDouble(_cursorIndexOfPressure);
        }
        final String _tmpPressureUnit;
        _tmpPressureUnit = _cursor.getString(_cursorIndexOfPressureUnit);
        final String _tmpFogId;
        _tmpFogId = _cursor.getString(_cursorIndexOfFogId);
        final Double _tmpFogPercent;
        if (_cursor.isNull(_cursorIndexOfFogPercent)) {
          _tmpFogPercent = null;
        } else {
          _tmpFogPercent = _cursor.getDouble(_cursorIndexOfFogPercent);
        }
        final String _tmpCloudinessId;
        _tmpCloudinessId = _cursor.getString(_cursorIndexOfCloudinessId);
        final Double _tmpCloudiness;
        if (_cursor.isNull(_cursorIndexOfCloudiness)) {
          _tmpCloudiness = null;
        } else {
          _tmpCloudiness = _cursor.getDouble(_cursorIndexOfCloudiness);
        }
        final String _tmpLowCloudsId;
        _tmpLowCloudsId = _cursor.getString(_cursorIndexOfLowCloudsId);
        final Double _tmpLowClouds;
        if (_cursor.isNull(_cursorIndexOfLowClouds)) {
          _tmpLowClouds = null;
        } else {
          _tmpLowClouds = _cursor.getDouble(_cursorIndexOfLowClouds);
        }
        final String _tmpMediumCloudsId;
        _tmpMediumCloudsId = _cursor.getString(_cursorIndexOfMediumCloudsId);
        final Double _tmpMediumClouds;
        if (_cursor.isNull(_cursorIndexOfMediumClouds)) {
          _tmpMediumClouds = null;
        } else {
          _tmpMediumClouds = _cursor.getDouble(_cursorIndexOfMediumClouds);
        }
        final String _tmpHighCloudsId;
        _tmpHighCloudsId = _cursor.getString(_cursorIndexOfHighCloudsId);
        final Double _tmpHighClouds;
        if (_cursor.isNull(_cursorIndexOfHighClouds)) {
          _tmpHighClouds = null;
        } else {
          _tmpHighClouds = _cursor.getDouble(_cursorIndexOfHighClouds);
        }
        final Double _tmpPrecipitation;
        if (_cursor.isNull(_cursorIndexOfPrecipitation)) {
          _tmpPrecipitation = null;
        } else {
          _tmpPrecipitation = _cursor.getDouble(_cursorIndexOfPrecipitation);
        }
        final String _tmpPrecipitationUnit;
        _tmpPrecipitationUnit = _cursor.getString(_cursorIndexOfPrecipitationUnit);
        final String _tmpSymbolId;
        _tmpSymbolId = _cursor.getString(_cursorIndexOfSymbolId);
        final Integer _tmpSymbolNumber;
        if (_cursor.isNull(_cursorIndexOfSymbolNumber)) {
          _tmpSymbolNumber = null;
        } else {
          _tmpSymbolNumber = _cursor.getInt(_cursorIndexOfSymbolNumber);
        }
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final Integer _tmpAltitude;
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _tmpAltitude = null;
        } else {
          _tmpAltitude = _cursor.getInt(_cursorIndexOfAltitude);
        }
        final Double _tmpDewPoint;
        if (_cursor.isNull(_cursorIndexOfDewPoint)) {
          _tmpDewPoint = null;
        } else {
          _tmpDewPoint = _cursor.getDouble(_cursorIndexOfDewPoint);
        }
        _item = new Forecast();
        _item.setDayOfMonth(_tmpDayOfMonth);
        _item.setWeekOfYear(_tmpWeekOfYear);
        _item.setForDate(_tmpForDate);
        _item.setToDate(_tmpToDate);
        _item.setCurrentTemperature(_tmpCurrentTemperature);
        _item.setCurrentTemperatureUnit(_tmpCurrentTemperatureUnit);
        _item.setMinTemperature(_tmpMinTemperature);
        _item.setMinTemperatureUnit(_tmpMinTemperatureUnit);
        _item.setMaxTemperature(_tmpMaxTemperature);
        _item.setMaxTemperatureUnit(_tmpMaxTemperatureUnit);
        _item.setWindDirectionId(_tmpWindDirectionId);
        _item.setWindDeg(_tmpWindDeg);
        _item.setWindDirection(_tmpWindDirection);
        _item.setWindSpeedId(_tmpWindSpeedId);
        _item.setWindMps(_tmpWindMps);
        _item.setWindKph(_tmpWindKph);
        _item.setWindBeaufort(_tmpWindBeaufort);
        _item.setWindName(_tmpWindName);
        _item.setHumidity(_tmpHumidity);
        _item.setHumidityUnit(_tmpHumidityUnit);
        _item.setPressure(_tmpPressure);
        _item.setPressureUnit(_tmpPressureUnit);
        _item.setFogId(_tmpFogId);
        _item.setFogPercent(_tmpFogPercent);
        _item.setCloudinessId(_tmpCloudinessId);
        _item.setCloudiness(_tmpCloudiness);
        _item.setLowCloudsId(_tmpLowCloudsId);
        _item.setLowClouds(_tmpLowClouds);
        _item.setMediumCloudsId(_tmpMediumCloudsId);
        _item.setMediumClouds(_tmpMediumClouds);
        _item.setHighCloudsId(_tmpHighCloudsId);
        _item.setHighClouds(_tmpHighClouds);
        _item.setPrecipitation(_tmpPrecipitation);
        _item.setPrecipitationUnit(_tmpPrecipitationUnit);
        _item.setSymbolId(_tmpSymbolId);
        _item.setSymbolNumber(_tmpSymbolNumber);
        _item.setLongitude(_tmpLongitude);
        _item.setLatitude(_tmpLatitude);
        _item.setAltitude(_tmpAltitude);
        _item.setDewPoint(_tmpDewPoint);
        _result.add(_item);
      }
      // A snapshot list, not updated by later writes.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Overload without a date: every row at the location whose dayOfMonth is not -1, read at once
  // into a List; the blocking counterpart of getHourForecasts2.
  @Override
  public List<Forecast> getHourRealForecasts(double latitude, double longitude, int altitude) {
    // Only the location, altitude and dayOfMonth tests apply; ordering by forDate puts NULL
    // forDate rows first.
    final String _sql = "SELECT * FROM forecast_table WHERE latitude = ? AND longitude = ? AND altitude = ? AND dayOfMonth != -1 ORDER BY forDate";
    // Three arguments, matching the three placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindDouble(_argIndex, latitude);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, longitude);
    _argIndex = 3;
    _statement.bindLong(_argIndex, altitude);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDayOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "dayOfMonth");
      final int _cursorIndexOfWeekOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "weekOfYear");
      final int _cursorIndexOfForDate = CursorUtil.getColumnIndexOrThrow(_cursor, "forDate");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "toDate");
      final int _cursorIndexOfCurrentTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTemperature");
      final int _cursorIndexOfCurrentTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTemperatureUnit");
      final int _cursorIndexOfMinTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperature");
      final int _cursorIndexOfMinTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperatureUnit");
      final int _cursorIndexOfMaxTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperature");
      final int _cursorIndexOfMaxTemperatureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperatureUnit");
      final int _cursorIndexOfWindDirectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirectionId");
      final int _cursorIndexOfWindDeg = CursorUtil.getColumnIndexOrThrow(_cursor, "windDeg");
      final int _cursorIndexOfWindDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "windDirection");
      final int _cursorIndexOfWindSpeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "windSpeedId");
      final int _cursorIndexOfWindMps = CursorUtil.getColumnIndexOrThrow(_cursor, "windMps");
      final int _cursorIndexOfWindKph = CursorUtil.getColumnIndexOrThrow(_cursor, "windKph");
      final int _cursorIndexOfWindBeaufort = CursorUtil.getColumnIndexOrThrow(_cursor, "windBeaufort");
      final int _cursorIndexOfWindName = CursorUtil.getColumnIndexOrThrow(_cursor, "windName");
      final int _cursorIndexOfHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "humidity");
      final int _cursorIndexOfHumidityUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "humidityUnit");
      final int _cursorIndexOfPressure = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure");
      final int _cursorIndexOfPressureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "pressureUnit");
      final int _cursorIndexOfFogId = CursorUtil.getColumnIndexOrThrow(_cursor, "fogId");
      final int _cursorIndexOfFogPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "fogPercent");
      final int _cursorIndexOfCloudinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudinessId");
      final int _cursorIndexOfCloudiness = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudiness");
      final int _cursorIndexOfLowCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "lowCloudsId");
      final int _cursorIndexOfLowClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "lowClouds");
      final int _cursorIndexOfMediumCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumCloudsId");
      final int _cursorIndexOfMediumClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumClouds");
      final int _cursorIndexOfHighCloudsId = CursorUtil.getColumnIndexOrThrow(_cursor, "highCloudsId");
      final int _cursorIndexOfHighClouds = CursorUtil.getColumnIndexOrThrow(_cursor, "highClouds");
      final int _cursorIndexOfPrecipitation = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitation");
      final int _cursorIndexOfPrecipitationUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "precipitationUnit");
      final int _cursorIndexOfSymbolId = CursorUtil.getColumnIndexOrThrow(_cursor, "symbolId");
      final int _cursorIndexOfSymbolNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "symbolNumber");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfDewPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "dewPoint");
      // Presized to the row count; an empty result gives an empty list.
      final List<Forecast> _result = new ArrayList<Forecast>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Forecast _item;
        final int _tmpDayOfMonth;
        _tmpDayOfMonth = _cursor.getInt(_cursorIndexOfDayOfMonth);
        final int _tmpWeekOfYear;
        _tmpWeekOfYear = _cursor.getInt(_cursorIndexOfWeekOfYear);
        final Date _tmpForDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfForDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfForDate);
        }
        _tmpForDate = Converters.toDate(_tmp);
        final Date _tmpToDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfToDate);
        }
        _tmpToDate = Converters.toDate(_tmp_1);
        final Double _tmpCurrentTemperature;
        if (_cursor.isNull(_cursorIndexOfCurrentTemperature)) {
          _tmpCurrentTemperature = null;
        } else {
          _tmpCurrentTemperature = _cursor.getDouble(_cursorIndexOfCurrentTemperature);
        }
        final String _tmpCurrentTemperatureUnit;
        _tmpCurrentTemperatureUnit = _cursor.getString(_cursorIndexOfCurrentTemperatureUnit);
        final double _tmpMinTemperature;
        _tmpMinTemperature = _cursor.getDouble(_cursorIndexOfMinTemperature);
        final String _tmpMinTemperatureUnit;
        _tmpMinTemperatureUnit = _cursor.getString(_cursorIndexOfMinTemperatureUnit);
        final double _tmpMaxTemperature;
        _tmpMaxTemperature = _cursor.getDouble(_cursorIndexOfMaxTemperature);
        final String _tmpMaxTemperatureUnit;
        _tmpMaxTemperatureUnit = _cursor.getString(_cursorIndexOfMaxTemperatureUnit);
        final String _tmpWindDirectionId;
        _tmpWindDirectionId = _cursor.getString(_cursorIndexOfWindDirectionId);
        final Double _tmpWindDeg;
        if (_cursor.isNull(_cursorIndexOfWindDeg)) {
          _tmpWindDeg = null;
        } else {
          _tmpWindDeg = _cursor.getDouble(_cursorIndexOfWindDeg);
        }
        final String _tmpWindDirection;
        _tmpWindDirection = _cursor.getString(_cursorIndexOfWindDirection);
        final String _tmpWindSpeedId;
        _tmpWindSpeedId = _cursor.getString(_cursorIndexOfWindSpeedId);
        final Double _tmpWindMps;
        if (_cursor.isNull(_cursorIndexOfWindMps)) {
          _tmpWindMps = null;
        } else {
          _tmpWindMps = _cursor.getDouble(_cursorIndexOfWindMps);
        }
        final Double _tmpWindKph;
        if (_cursor.isNull(_cursorIndexOfWindKph)) {
          _tmpWindKph = null;
        } else {
          _tmpWindKph = _cursor.getDouble(_cursorIndexOfWindKph);
        }
        final Integer _tmpWindBeaufort;
        if (_cursor.isNull(_cursorIndexOfWindBeaufort)) {
          _tmpWindBeaufort = null;
        } else {
          _tmpWindBeaufort = _cursor.getInt(_cursorIndexOfWindBeaufort);
        }
        final String _tmpWindName;
        _tmpWindName = _cursor.getString(_cursorIndexOfWindName);
        final Double _tmpHumidity;
        if (_cursor.isNull(_cursorIndexOfHumidity)) {
          _tmpHumidity = null;
        } else {
          _tmpHumidity = _cursor.getDouble(_cursorIndexOfHumidity);
        }
        final String _tmpHumidityUnit;
        _tmpHumidityUnit = _cursor.getString(_cursorIndexOfHumidityUnit);
        final Double _tmpPressure;
        if (_cursor.isNull(_cursorIndexOfPressure)) {
          _tmpPressure = null;
        } else {
          _tmpPressure = _cursor.getDouble(_cursorIndexOfPressure);
        }
        final String _tmpPressureUnit;
        _tmpPressureUnit = _cursor.getString(_cursorIndexOfPressureUnit);
        final String _tmpFogId;
        _tmpFogId = _cursor.getString(_cursorIndexOfFogId);
        final Double _tmpFogPercent;
        if (_cursor.isNull(_cursorIndexOfFogPercent)) {
          _tmpFogPercent = null;
        } else {
          _tmpFogPercent = _cursor.getDouble(_cursorIndexOfFogPercent);
        }
        final String _tmpCloudinessId;
        _tmpCloudinessId = _cursor.getString(_cursorIndexOfCloudinessId);
        final Double _tmpCloudiness;
        if (_cursor.isNull(_cursorIndexOfCloudiness)) {
          _tmpCloudiness = null;
        } else {
          _tmpCloudiness = _cursor.getDouble(_cursorIndexOfCloudiness);
        }
        final String _tmpLowCloudsId;
        _tmpLowCloudsId = _cursor.getString(_cursorIndexOfLowCloudsId);
        final Double _tmpLowClouds;
        if (_cursor.isNull(_cursorIndexOfLowClouds)) {
          _tmpLowClouds = null;
        } else {
          _tmpLowClouds = _cursor.getDouble(_cursorIndexOfLowClouds);
        }
        final String _tmpMediumCloudsId;
        _tmpMediumCloudsId = _cursor.getString(_cursorIndexOfMediumCloudsId);
        final Double _tmpMediumClouds;
        if (_cursor.isNull(_cursorIndexOfMediumClouds)) {
          _tmpMediumClouds = null;
        } else {
          _tmpMediumClouds = _cursor.getDouble(_cursorIndexOfMediumClouds);
        }
        final String _tmpHighCloudsId;
        _tmpHighCloudsId = _cursor.getString(_cursorIndexOfHighCloudsId);
        final Double _tmpHighClouds;
        if (_cursor.isNull(_cursorIndexOfHighClouds)) {
          _tmpHighClouds = null;
        } else {
          _tmpHighClouds = _cursor.getDouble(_cursorIndexOfHighClouds);
        }
        final Double _tmpPrecipitation;
        if (_cursor.isNull(_cursorIndexOfPrecipitation)) {
          _tmpPrecipitation = null;
        } else {
          _tmpPrecipitation = _cursor.getDouble(_cursorIndexOfPrecipitation);
        }
        final String _tmpPrecipitationUnit;
        _tmpPrecipitationUnit = _cursor.getString(_cursorIndexOfPrecipitationUnit);
        final String _tmpSymbolId;
        _tmpSymbolId = _cursor.getString(_cursorIndexOfSymbolId);
        final Integer _tmpSymbolNumber;
        if (_cursor.isNull(_cursorIndexOfSymbolNumber)) {
          _tmpSymbolNumber = null;
        } else {
          _tmpSymbolNumber = _cursor.getInt(_cursorIndexOfSymbolNumber);
        }
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final Integer _tmpAltitude;
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _tmpAltitude = null;
        } else {
          _tmpAltitude = _cursor.getInt(_cursorIndexOfAltitude);
        }
        final Double _tmpDewPoint;
        if (_cursor.isNull(_cursorIndexOfDewPoint)) {
          _tmpDewPoint = null;
        } else {
          _tmpDewPoint = _cursor.getDouble(_cursorIndexOfDewPoint);
        }
        _item = new Forecast();
        _item.setDayOfMonth(_tmpDayOfMonth);
        _item.setWeekOfYear(_tmpWeekOfYear);
        _item.setForDate(_tmpForDate);
        _item.setToDate(_tmpToDate);
        _item.setCurrentTemperature(_tmpCurrentTemperature);
        _item.setCurrentTemperatureUnit(_tmpCurrentTemperatureUnit);
        _item.setMinTemperature(_tmpMinTemperature);
        _item.setMinTemperatureUnit(_tmpMinTemperatureUnit);
        _item.setMaxTemperature(_tmpMaxTemperature);
        _item.setMaxTemperatureUnit(_tmpMaxTemperatureUnit);
        _item.setWindDirectionId(_tmpWindDirectionId);
        _item.setWindDeg(_tmpWindDeg);
        _item.setWindDirection(_tmpWindDirection);
        _item.setWindSpeedId(_tmpWindSpeedId);
        _item.setWindMps(_tmpWindMps);
        _item.setWindKph(_tmpWindKph);
        _item.setWindBeaufort(_tmpWindBeaufort);
        _item.setWindName(_tmpWindName);
        _item.setHumidity(_tmpHumidity);
        _item.setHumidityUnit(_tmpHumidityUnit);
        _item.setPressure(_tmpPressure);
        _item.setPressureUnit(_tmpPressureUnit);
        _item.setFogId(_tmpFogId);
        _item.setFogPercent(_tmpFogPercent);
        _item.setCloudinessId(_tmpCloudinessId);
        _item.setCloudiness(_tmpCloudiness);
        _item.setLowCloudsId(_tmpLowCloudsId);
        _item.setLowClouds(_tmpLowClouds);
        _item.setMediumCloudsId(_tmpMediumCloudsId);
        _item.setMediumClouds(_tmpMediumClouds);
        _item.setHighCloudsId(_tmpHighCloudsId);
        _item.setHighClouds(_tmpHighClouds);
        _item.setPrecipitation(_tmpPrecipitation);
        _item.setPrecipitationUnit(_tmpPrecipitationUnit);
        _item.setSymbolId(_tmpSymbolId);
        _item.setSymbolNumber(_tmpSymbolNumber);
        _item.setLongitude(_tmpLongitude);
        _item.setLatitude(_tmpLatitude);
        _item.setAltitude(_tmpAltitude);
        _item.setDewPoint(_tmpDewPoint);
        _result.add(_item);
      }
      // Returned in ascending forDate order.
      return _result;
    } finally {
      _cursor.close();
      // Released in finally so the pool gets the query back whether or not reading succeeded.
      _statement.release();
    }
  }

  // Returns the number of rows in forecast_table rather than a yes or no: 0 when the table has no
  // rows, 3 when it holds three, so callers compare the result with 0.
  @Override
  public int isTableEmpty() {
    // count(*) counts every row, including rows whose columns are all NULL, and always yields
    // exactly one result row.
    final String _sql = "SELECT count(*) FROM forecast_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // moveToFirst is true for that single row, so its only column, the count, is read with
      // getInt.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Covers a cursor with no rows, returning 0 as if the table were empty.
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every path, as in the other blocking
      // readers.
      _cursor.close();
      _statement.release();
    }
  }
}
