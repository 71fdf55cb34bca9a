/*
 * Room DAO for news_table. Category reads filter by mainCategory and cap the count at 10 or 4,
 * lowest id first. Each comes as LiveData that emits again on table changes and as an Async
 * variant that returns a plain list on the calling thread. Lookups by uid come as a list or as a
 * single nullable row.
 */
package talravex.jan.imeteo.free.pocasie.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import talravex.jan.imeteo.free.pocasie.model.entities.news.dbentities.News

@Dao
interface NewsDao {
    /**
     * IGNORE leaves an existing row in place on a key clash and returns -1, so inserting an item
     * again does not overwrite it.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(news: News?): Long

    @Update
    fun update(news: News?): Int

    @Delete
    fun delete(news: News?)

    @Query("DELETE FROM news_table")
    fun deleteAll()

    /**
     * At most 10 rows whose mainCategory equals category, lowest id first.
     */
    @Query("SELECT * FROM news_table WHERE mainCategory = :category ORDER BY id ASC LIMIT 10")
    fun getRelatedNews(category: String?): LiveData<List<News>>

    @Query("SELECT * FROM news_table WHERE mainCategory = :category ORDER BY id ASC LIMIT 10")
    fun getRelatedNewsAsync(category: String?): List<News>

    @Query("SELECT * FROM news_table WHERE mainCategory = :category ORDER BY id ASC LIMIT 4")
    fun getLatestNews(category: String?): LiveData<List<News>>

    @Query("SELECT * FROM news_table WHERE mainCategory = :category ORDER BY id ASC LIMIT 4")
    fun getLatestNewsAsync(category: String?): List<News>

    /**
     * Same query as getRelatedNews, so both return the same rows.
     */
    @Query("SELECT * FROM news_table WHERE mainCategory = :category ORDER BY id ASC LIMIT 10")
    fun getPopularNews(category: String?): LiveData<List<News>>

    @Query("SELECT * FROM news_table WHERE mainCategory = :category ORDER BY id ASC LIMIT 10")
    fun getPopularNewsAsync(category: String?): List<News>

    @Query("SELECT count(*) FROM news_table")
    fun isTableEmpty(): Int

    /**
     * Unordered and unbounded. It emits again on any change to news_table.
     */
    @Query("SELECT * FROM news_table")
    fun getNewsData(): LiveData<List<News>>

    @Query("SELECT * FROM news_table WHERE uid=:uid")
    fun getNewsDataByUid(uid: String?): List<News>

    /**
     * Returns null when no row has this uid. If several match, Room returns the first.
     */
    @Query("SELECT * FROM news_table WHERE uid=:uid")
    fun getNewsByUid(uid: String?): News?
}
