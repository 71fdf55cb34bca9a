/*
 * News articles are cached in news_table and served as one-shot lists or as LiveData that refresh
 * after any change to the table. Each write runs one Room adapter inside its own transaction;
 * INSERT and UPDATE share bindNews for their first ten positions, and every list read maps rows
 * through readNewsList. The section reads filter mainCategory by the given argument with the
 * lowest ids first, capped at 10, 4 and 10 rows. Each comes in a LiveData form built by liveQuery
 * and a blocking form built by query. isTableEmpty and the uid lookups run once on the calling
 * thread.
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

import talravex.jan.imeteo.free.pocasie.model.entities.news.dbentities.News;

/**
 * Room data access for news_table. The section queries filter on mainCategory, the column in which
 * the repository stores the feed section ("latest", "popular", "main"); the table has no
 * `related` column, and `category` holds the feed's own category.
 */
@SuppressWarnings("unchecked")
public final class NewsDao_Impl implements NewsDao {
  /**
   * Database that every adapter, shared statement and query here runs against.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<News> __insertionAdapterOfNews;

  private final EntityDeletionOrUpdateAdapter<News> __deletionAdapterOfNews;

  private final EntityDeletionOrUpdateAdapter<News> __updateAdapterOfNews;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public NewsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNews = new EntityInsertionAdapter<News>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE: insertAndReturnId gives -1 when the row already exists.
        return "INSERT OR IGNORE INTO `news_table` (`id`,`uid`,`title`,`description`,`text`,`date`,`category`,`url`,`thumbnail`,`mainCategory`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, News value) {
        // bindNews fills positions 1 to 10 to match the ten listed columns; an id of 0 binds as 0
        // and nullif turns it into NULL so SQLite assigns one.
        bindNews(stmt, value);
      }
    };
    this.__deletionAdapterOfNews = new EntityDeletionOrUpdateAdapter<News>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `news_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, News value) {
        // Only the id is bound, so the row with that id is removed whatever the other fields hold.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfNews = new EntityDeletionOrUpdateAdapter<News>(__db) {
      @Override
      public String createQuery() {
        // SET id rewrites the same id matched at position 11, so the key never changes; OR ABORT
        // turns a constraint conflict into an exception.
        return "UPDATE OR ABORT `news_table` SET `id` = ?,`uid` = ?,`title` = ?,`description` = ?,`text` = ?,`date` = ?,`category` = ?,`url` = ?,`thumbnail` = ?,`mainCategory` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, News value) {
        bindNews(stmt, value);
        // Position 11 is the WHERE id, after the ten SET values from bindNews.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM news_table";
        return _query;
      }
    };
  }

  /**
   * Binds positions 1 to 10 in the column order of the INSERT and UPDATE statements.
   */
  private static void bindNews(SupportSQLiteStatement stmt, News value) {
    // Position 1 is the id; the nine text fields start at position 2.
    stmt.bindLong(1, value.getId());
    final String[] _texts = new String[]{value.getUid(), value.getTitle(), value.getDescription(),
        value.getText(), value.getDate(), value.getCategory(), value.getUrl(), value.getThumbnail(),
        value.getMainCategory()};
    // Index i binds position i + 2, so uid (index 0) lands at 2 and mainCategory (index 8) at 10,
    // matching the column order of both statements.
    for (int _i = 0; _i < _texts.length; _i++) {
      // Null texts bind SQL NULL, because bindString does not accept null.
      if (_texts[_i] == null) {
        stmt.bindNull(_i + 2);
      } else {
        stmt.bindString(_i + 2, _texts[_i]);
      }
    }
  }

  /**
   * Reads all rows of a SELECT * on news_table; the id is set after construction.
   */
  private static List<News> readNewsList(Cursor _cursor) {
    // Columns are resolved by name, so any column order from SELECT * works; a missing column
    // throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
    final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
    final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
    final int _cursorIndexOfMainCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "mainCategory");
    final List<News> _result = new ArrayList<News>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final News _item;
      // Constructor order is uid, title, description, text, date, category, url, thumbnail,
      // mainCategory; NULL columns come back as null.
      _item = new News(_cursor.getString(_cursorIndexOfUid), _cursor.getString(_cursorIndexOfTitle),
          _cursor.getString(_cursorIndexOfDescription), _cursor.getString(_cursorIndexOfText),
          _cursor.getString(_cursorIndexOfDate), _cursor.getString(_cursorIndexOfCategory),
          _cursor.getString(_cursorIndexOfUrl), _cursor.getString(_cursorIndexOfThumbnail),
          _cursor.getString(_cursorIndexOfMainCategory));
      _item.setId(_cursor.getInt(_cursorIndexOfId));
      _result.add(_item);
    }
    return _result;
  }

  // One-shot query; with hasArg the SQL has one `?`, bound to arg (a null arg binds NULL).
  private List<News> query(String _sql, String arg, boolean hasArg) {
    // The argument count must match the placeholders in _sql: 1 with hasArg, else 0, as for
    // getNewsData's SQL with no placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, hasArg ? 1 : 0);
    if (hasArg) {
      // With a NULL argument a filter such as mainCategory = ? is never true in SQL, so the result
      // is an empty list.
      if (arg == null) {
        _statement.bindNull(1);
      } else {
        _statement.bindString(1, arg);
      }
    }
    __db.assertNotSuspendingTransaction();
    // Runs outside a transaction with no cancellation signal; cursor and statement are freed in
    // the finally even if mapping throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readNewsList(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Observed query; the LiveData re-runs it on every change to news_table.
  private LiveData<List<News>> liveQuery(String _sql, String arg, boolean hasArg) {
    // Acquired and bound once; the statement stays alive across every re-run of the LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, hasArg ? 1 : 0);
    if (hasArg) {
      if (arg == null) {
        _statement.bindNull(1);
      } else {
        _statement.bindString(1, arg);
      }
    }
    // false means no transaction around the query; Room runs the Callable when the LiveData
    // becomes active and after each change to news_table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"news_table"}, false, new Callable<List<News>>() {
      @Override
      public List<News> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readNewsList(_cursor);
        } finally {
          // Only the cursor is closed per run, because later re-runs reuse the statement.
          _cursor.close();
        }
      }

      // Release waits until the Callable itself is finalized, when no re-run can happen.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public long insert(final News news) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfNews.insertAndReturnId(news);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final News news) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNews.handle(news);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final News news) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows matched by the id, so 0 means no row had that id and
      // nothing changed.
      _total += __updateAdapterOfNews.handle(news);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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
  public LiveData<List<News>> getRelatedNews(final String category) {
    // Up to 10 rows whose mainCategory equals category, lowest id first.
    return liveQuery("SELECT * FROM news_table WHERE mainCategory = ? ORDER BY id ASC LIMIT 10", category, true);
  }

  @Override
  public List<News> getRelatedNewsAsync(final String category) {
    return query("SELECT * FROM news_table WHERE mainCategory = ? ORDER BY id ASC LIMIT 10", category, true);
  }

  @Override
  public LiveData<List<News>> getLatestNews(final String category) {
    // Same filter capped at 4 rows: with section ids 3, 8, 9, 12 and 15, the list holds 3, 8, 9
    // and 12.
    return liveQuery("SELECT * FROM news_table WHERE mainCategory = ? ORDER BY id ASC LIMIT 4", category, true);
  }

  @Override
  public List<News> getLatestNewsAsync(final String category) {
    return query("SELECT * FROM news_table WHERE mainCategory = ? ORDER BY id ASC LIMIT 4", category, true);
  }

  @Override
  public LiveData<List<News>> getPopularNews(final String category) {
    return liveQuery("SELECT * FROM news_table WHERE mainCategory = ? ORDER BY id ASC LIMIT 10", category, true);
  }

  @Override
  public List<News> getPopularNewsAsync(final String category) {
    return query("SELECT * FROM news_table WHERE mainCategory = ? ORDER BY id ASC LIMIT 10", category, true);
  }

  /**
   * Returns the row count, as the sibling DAOs' isTableEmpty do: 0 means empty.
   */
  @Override
  public int isTableEmpty() {
    // count(*) always yields exactly one row, so the else branch is only a fallback for an empty
    // cursor.
    final String _sql = "SELECT count(*) FROM news_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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

  @Override
  public LiveData<List<News>> getNewsData() {
    // No placeholder, so hasArg is false and the null argument is never bound.
    return liveQuery("SELECT * FROM news_table", null, false);
  }

  @Override
  public List<News> getNewsDataByUid(final String uid) {
    // Every row with the given uid; a null uid binds NULL and matches none.
    return query("SELECT * FROM news_table WHERE uid=?", uid, true);
  }

  @Override
  public News getNewsByUid(final String uid) {
    final List<News> _rows = query("SELECT * FROM news_table WHERE uid=?", uid, true);
    // First matching row, or null when the uid is absent; without ORDER BY, SQLite decides which
    // duplicate comes first.
    return _rows.isEmpty() ? null : _rows.get(0);
  }
}
