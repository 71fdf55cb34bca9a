/*
 * Stores Example items with a title, description and priority in example_table and hands them back
 * sorted by priority. As in the other DAO implementations here, the constructor prepares insert,
 * delete and update adapters and a shared DELETE-all statement. Each write method wraps one of
 * them in its own transaction. The only read is a LiveData that re-runs its query whenever
 * example_table changes.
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

import talravex.jan.imeteo.free.pocasie.model.entities.Example;

/**
 * Room data access for example_table.
 */
@SuppressWarnings("unchecked")
public final class ExampleDao_Impl implements ExampleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Example> __insertionAdapterOfExample;

  private final EntityDeletionOrUpdateAdapter<Example> __deletionAdapterOfExample;

  private final EntityDeletionOrUpdateAdapter<Example> __updateAdapterOfExample;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ExampleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExample = new EntityInsertionAdapter<Example>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an Example whose id is still 0 is inserted with
        // NULL in that column; an id already stored makes the ABORT insert throw.
        return "INSERT OR ABORT INTO `example_table` (`id`,`title`,`description`,`priority`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Example value) {
        stmt.bindLong(1, value.getId());
        // bindString does not accept null, so a missing title or description is bound as SQL NULL.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        // Priority is bound as a plain number with no null case.
        stmt.bindLong(4, value.getPriority());
      }
    };
    this.__deletionAdapterOfExample = new EntityDeletionOrUpdateAdapter<Example>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row to delete.
        return "DELETE FROM `example_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Example value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfExample = new EntityDeletionOrUpdateAdapter<Example>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten for the row whose id matches; the id also sits at position 5
        // for the WHERE.
        return "UPDATE OR ABORT `example_table` SET `id` = ?,`title` = ?,`description` = ?,`priority` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Example value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        stmt.bindLong(4, value.getPriority());
        // Must equal position 1, since the row is located by the same id it is given.
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM example_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Example example) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An ABORT conflict throws out of here, so setTransactionSuccessful is skipped and the
      // insert is rolled back.
      __insertionAdapterOfExample.insert(example);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Example example) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting an Example that is not stored changes nothing and does not fail.
      __deletionAdapterOfExample.handle(example);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Example example) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfExample.handle(example);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the shared statement returns to
    // Room even when the delete throws.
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
  public LiveData<List<Example>> getAllExamples() {
    // Highest priority first; rows of equal priority come in no defined order.
    final String _sql = "SELECT * FROM example_table ORDER BY priority DESC";
    // Held until the Callable is finalized, not released after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"example_table"}, false, new Callable<List<Example>>() {
      @Override
      public List<Example> call() throws Exception {
        // Runs on each activation and after each change to example_table, rebuilding the whole
        // list.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final List<Example> _result = new ArrayList<Example>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Example _item;
            // Title, description and priority go through the constructor and the id is set
            // afterwards, so the constructor's parameter order must match these three reads.
            _item = new Example(_cursor.getString(_cursorIndexOfTitle), _cursor.getString(_cursorIndexOfDescription), _cursor.getInt(_cursorIndexOfPriority));
            _item.setId(_cursor.getInt(_cursorIndexOfId));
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
}
