/*
 * Satellite frames are kept in satelite_images as an image blob plus a name, and the frame whose
 * name sorts last is returned. Inserts run inside their own transaction, and deleteAll clears the
 * table through a reused statement and reports how many rows it removed. Both reads run the same
 * SELECT and map rows through readSateliteImagesList. getSateliteImage wraps it in LiveData that
 * re-queries after every change to the table, while getSingleSateliteImage runs it once.
 */
package talravex.jan.imeteo.free.pocasie.model.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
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

import talravex.jan.imeteo.free.pocasie.model.entities.SateliteImages;

/**
 * Room data access for the radar frames in satelite_images. The table has no id column; frames
 * are ordered by name, which is "<epochSeconds>.png", so the greatest name is the newest frame.
 */
@SuppressWarnings("unchecked")
public final class SateliteImagesDao_Impl implements SateliteImagesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SateliteImages> __insertionAdapterOfSateliteImages;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SateliteImagesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSateliteImages = new EntityInsertionAdapter<SateliteImages>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a row that breaks a uniqueness constraint of the table is deleted and the
        // new row stored in its place. The image binds at position 1 and the name at 2.
        return "INSERT OR REPLACE INTO `satelite_images` (`image`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SateliteImages value) {
        // bindBlob and bindString do not take null, so null fields bind SQL NULL.
        if (value.getImage() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindBlob(1, value.getImage());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM satelite_images";
        return _query;
      }
    };
  }

  /**
   * Maps each row to a new SateliteImages(image, name), looking columns up by name; an empty
   * cursor gives an empty list.
   */
  private static List<SateliteImages> readSateliteImagesList(Cursor _cursor) {
    final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final List<SateliteImages> _result = new ArrayList<SateliteImages>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      _result.add(new SateliteImages(_cursor.getBlob(_cursorIndexOfImage), _cursor.getString(_cursorIndexOfName)));
    }
    return _result;
  }

  @Override
  public void insert(final SateliteImages sateliteImage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSateliteImages.insert(sateliteImage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, e.g. 3 for a table holding 3
      // frames and 0 when it is already empty.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SateliteImages>> getSateliteImage() {
    // Names compare as text, so "b.png" sorts after "a.png"; LIMIT 1 keeps only the last, giving a
    // list of zero or one element.
    final String _sql = "SELECT * FROM satelite_images ORDER BY name DESC LIMIT 1";
    // Kept for the life of the LiveData, which re-runs it after each change to satelite_images;
    // finalize below releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"satelite_images"}, false, new Callable<List<SateliteImages>>() {
      @Override
      public List<SateliteImages> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readSateliteImagesList(_cursor);
        } finally {
          // Only the cursor is closed per run, since the statement is reused.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public SateliteImages getSingleSateliteImage() {
    final String _sql = "SELECT * FROM satelite_images ORDER BY name DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<SateliteImages> _rows = readSateliteImagesList(_cursor);
      // null when the table is empty.
      return _rows.isEmpty() ? null : _rows.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
