/*
 * Implements WarningsDao on Room. Each write method opens a transaction on the shared database,
 * runs one prepared statement, marks the transaction successful and ends it in finally, so a
 * thrown exception leaves nothing written. Insert and update share bindWarning to fill positions 1
 * to 6, and update binds the id again for its WHERE clause. getAllWarnings reads the whole table
 * through a cursor and rebuilds each Warning, turning the stored attributes and areas text back
 * into objects with Converters.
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

import talravex.jan.imeteo.free.pocasie.model.entities.warnings.dbentities.Warning;

/**
 * Room data access for warnings_table. attributes and areas are stored as JSON text through
 * Converters, so both directions must use the same converter pair.
 */
@SuppressWarnings("unchecked")
public final class WarningsDao_Impl implements WarningsDao {
  /**
   * Every adapter and statement below is built on this database, and every transaction runs
   * through it.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once and reused; each insert call binds one Warning into it.
   */
  private final EntityInsertionAdapter<Warning> __insertionAdapterOfWarning;

  /**
   * Binds only the id, so rows are matched by key alone.
   */
  private final EntityDeletionOrUpdateAdapter<Warning> __deletionAdapterOfWarning;

  /**
   * Binds all six columns, then the id again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<Warning> __updateAdapterOfWarning;

  /**
   * Takes no arguments; deleteAll borrows it with acquire and gives it back with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WarningsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWarning = new EntityInsertionAdapter<Warning>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0, the value of a Warning not yet stored, into NULL so the
        // database assigns the key. Any other id is written as given. With OR ABORT, a constraint
        // conflict fails the statement.
        return "INSERT OR ABORT INTO `warnings_table` (`id`,`attributes`,`type`,`degree`,`desc`,`areas`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Warning value) {
        bindWarning(stmt, value);
      }
    };
    this.__deletionAdapterOfWarning = new EntityDeletionOrUpdateAdapter<Warning>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `warnings_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Warning value) {
        // Only the id is read, so the passed Warning's other fields have no effect. An id that
        // matches no row deletes nothing and does not throw.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfWarning = new EntityDeletionOrUpdateAdapter<Warning>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 to 6 follow bindWarning's order and position 7 is the WHERE id.
        return "UPDATE OR ABORT `warnings_table` SET `id` = ?,`attributes` = ?,`type` = ?,`degree` = ?,`desc` = ?,`areas` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Warning value) {
        bindWarning(stmt, value);
        // Position 1 and position 7 both get the same id, so the row keeps its key. If no row has
        // that id, nothing changes.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM warnings_table";
        return _query;
      }
    };
  }

  /**
   * Binds positions 1 to 6 in the column order of the INSERT and UPDATE statements.
   */
  private static void bindWarning(SupportSQLiteStatement stmt, Warning value) {
    // Position 1 holds the id. For a new Warning this is 0, which the INSERT's nullif turns into
    // NULL.
    stmt.bindLong(1, value.getId());
    // The five text columns, in statement order. attributes and areas are turned into text by
    // Converters first.
    final String[] _texts = new String[]{Converters.fromAttributes(value.getAttributes()),
        value.getType(), value.getDegree(), value.getDesc(), Converters.fromAreas(value.getAreas())};
    for (int _i = 0; _i < _texts.length; _i++) {
      // A null field, or a null returned by a converter, is bound as SQL NULL. The +2 shift places
      // _i = 0 (attributes) at position 2 and _i = 4 (areas) at position 6.
      if (_texts[_i] == null) {
        stmt.bindNull(_i + 2);
      } else {
        stmt.bindString(_i + 2, _texts[_i]);
      }
    }
  }

  @Override
  public void insert(final Warning warning) {
    // The call blocks on the calling thread, and Room checks here that it is not inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWarning.insert(warning);
      // Without this flag, endTransaction rolls back. If insert throws, the flag is never set and
      // the row is not kept.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Warning warning) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE with this Warning's id bound.
      __deletionAdapterOfWarning.handle(warning);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Warning warning) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE. The ids at positions 1 and 7 come from the same getter.
      __updateAdapterOfWarning.handle(warning);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after endTransaction, in
    // finally, so the next call can reuse it even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row but keeps the table. On an empty table it simply changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Every stored warning, newest row (highest id) first; an empty table gives an empty list.
   */
  @Override
  public List<Warning> getAllWarnings() {
    // Sorting by id DESC puts the row with the highest id first. For ids 3, 7 and 5, the list
    // comes back as 7, 5, 3.
    final String _sql = "SELECT * FROM warnings_table ORDER BY id DESC";
    // There are no placeholders, so zero arguments are bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name, so the column order of SELECT * does not matter. If
      // a column is missing, this throws instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDegree = CursorUtil.getColumnIndexOrThrow(_cursor, "degree");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfAreas = CursorUtil.getColumnIndexOrThrow(_cursor, "areas");
      // The list is sized to the cursor's row count up front. With no rows it returns empty.
      final List<Warning> _result = new ArrayList<Warning>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Warning _item;
        // The text columns may be null. Converters rebuild attributes and areas from the stored
        // JSON text.
        _item = new Warning(_cursor.getInt(_cursorIndexOfId),
            Converters.toAttributes(_cursor.getString(_cursorIndexOfAttributes)),
            _cursor.getString(_cursorIndexOfType), _cursor.getString(_cursorIndexOfDegree),
            _cursor.getString(_cursorIndexOfDesc),
            Converters.toAreas(_cursor.getString(_cursorIndexOfAreas)));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when a converter throws partway through
      // the rows.
      _cursor.close();
      _statement.release();
    }
  }
}
