/*
 * Lightning strike rows (lat, lon, timeEpoch, type, ampers) are kept in lightning_table and read
 * back by descending id. The constructor builds an insert adapter, a delete adapter, an update
 * adapter and a shared DELETE statement on the same RoomDatabase. A write commits only if
 * setTransactionSuccessful is reached before endTransaction, so an exception inside it rolls the
 * change back. getAllLightnings runs one plain query with no transaction and maps each cursor row
 * to a new LightningTable.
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

import talravex.jan.imeteo.free.pocasie.model.entities.lightning.LightningTable;

/**
 * Room data access for lightning_table. Every write runs in its own transaction.
 */
@SuppressWarnings("unchecked")
public final class LightningDao_Impl implements LightningDao {
  /**
   * Database that every adapter, shared statement and query in this class runs against.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LightningTable> __insertionAdapterOfLightningTable;

  private final EntityDeletionOrUpdateAdapter<LightningTable> __deletionAdapterOfLightningTable;

  private final EntityDeletionOrUpdateAdapter<LightningTable> __updateAdapterOfLightningTable;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LightningDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR ABORT makes a constraint conflict, such as an id that already exists, throw and abort the
    // statement instead of replacing the row.
    this.__insertionAdapterOfLightningTable = new EntityInsertionAdapter<LightningTable>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns the next id.
        return "INSERT OR ABORT INTO `lightning_table` (`id`,`lat`,`lon`,`timeEpoch`,`type`,`ampers`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightningTable value) {
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLat());
        stmt.bindDouble(3, value.getLon());
        stmt.bindLong(4, value.getTimeEpoch());
        // A null type binds SQL NULL, because bindString does not accept null.
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        stmt.bindLong(6, value.getAmpers());
      }
    };
    // Only the id is bound, so delete removes the row with that id whatever the entity's other
    // fields hold.
    this.__deletionAdapterOfLightningTable = new EntityDeletionOrUpdateAdapter<LightningTable>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `lightning_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightningTable value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLightningTable = new EntityDeletionOrUpdateAdapter<LightningTable>(__db) {
      @Override
      public String createQuery() {
        // SET id writes back the same id that position 7 matches, so the key is unchanged; an
        // entity whose id has no row updates nothing.
        return "UPDATE OR ABORT `lightning_table` SET `id` = ?,`lat` = ?,`lon` = ?,`timeEpoch` = ?,`type` = ?,`ampers` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightningTable value) {
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLat());
        stmt.bindDouble(3, value.getLon());
        stmt.bindLong(4, value.getTimeEpoch());
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        stmt.bindLong(6, value.getAmpers());
        // Position 7 is the WHERE id, after the six SET values in column order.
        stmt.bindLong(7, value.getId());
      }
    };
    // Compiled once and reused: acquire hands the statement out and release returns it for the
    // next deleteAll.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lightning_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final LightningTable lightning) {
    // Room throws here if this blocking call comes from inside a suspending transaction's context.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLightningTable.insert(lightning);
      // Skipped if insert throws, so endTransaction then rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LightningTable lightning) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLightningTable.handle(lightning);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LightningTable lightning) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLightningTable.handle(lightning);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the finally after endTransaction, so the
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
  public List<LightningTable> getAllLightnings() {
    // Rows come back with the highest id first, e.g. ids 7, 5, 2.
    final String _sql = "SELECT * FROM lightning_table ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs outside any transaction and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter; a missing
      // column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfTimeEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "timeEpoch");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfAmpers = CursorUtil.getColumnIndexOrThrow(_cursor, "ampers");
      // An empty table yields an empty list, never null.
      final List<LightningTable> _result = new ArrayList<LightningTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LightningTable _item;
        // Arguments follow the order id, lat, lon, timeEpoch, type, ampers; a NULL type comes back
        // as null.
        _item = new LightningTable(_cursor.getInt(_cursorIndexOfId),
            _cursor.getDouble(_cursorIndexOfLat), _cursor.getDouble(_cursorIndexOfLon),
            _cursor.getInt(_cursorIndexOfTimeEpoch), _cursor.getString(_cursorIndexOfType),
            _cursor.getInt(_cursorIndexOfAmpers));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and query are both freed even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
