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
     * IGNORE returns -1 for a row that already exists. update returns the count of changed rows,
     * so 0 means no match.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(news: News?): Long

    @Update
    fun update(news: News?): Int

    @Delete
    fun delete(news: News?)

    @Query("DELETE FROM news")
    fun deleteAll()

    /**
     * At most 10 rows whose related column equals category, lowest id first.
     */
    @Query("SELECT * FROM news WHERE related = :category ORDER BY id ASC LIMIT 10")
    fun getRelatedNews(category: String?): LiveData<MutableList<News?>?>?

    @Query("SELECT * FROM news WHERE related = :category ORDER BY id ASC LIMIT 10")
    fun getRelatedNewsAsync(category: String?): MutableList<News?>?

    @Query("SELECT * FROM news WHERE category = :category ORDER BY id ASC LIMIT 4")
    fun getLatestNews(category: String?): LiveData<MutableList<News?>?>?

    @Query("SELECT * FROM news WHERE category = :category ORDER BY id ASC LIMIT 4")
    fun getLatestNewsAsync(category: String?): MutableList<News?>?

    @Query("SELECT * FROM news WHERE category = :category ORDER BY id ASC LIMIT 10")
    fun getPopularNews(category: String?): LiveData<MutableList<News?>?>?

    @Query("SELECT * FROM news WHERE category = :category ORDER BY id ASC LIMIT 10")
    fun getPopularNewsAsync(category: String?): MutableList<News?>?

    @Query("SELECT * FROM news ORDER BY id ASC")
    fun isTableEmpty(): Int

    /**
     * Unordered and unbounded. It emits again on any change to news.
     */
    @Query("SELECT * FROM news")
    fun getNewsData(): LiveData<MutableList<News?>?>?

    @Query("SELECT * FROM news WHERE id=:uid")
    fun getNewsDataByUid(uid: String?): MutableList<News?>?

    @Query("SELECT * FROM news WHERE id=:uid")
    fun getNewsByUid(uid: String?): News?
}
