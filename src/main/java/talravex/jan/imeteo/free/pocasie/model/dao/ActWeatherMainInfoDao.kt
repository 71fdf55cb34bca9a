/*
 * Room DAO for act_weather_main_info: inserts that replace on conflict, a full clear, and reads
 * ordered by id, either as LiveData or as a blocking list.
 */
package talravex.jan.imeteo.free.pocasie.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherMainInfo

@Dao
interface ActWeatherMainInfoDao {
    /**
     * Unlike update, which only changes a row that already exists, this insert overwrites a row
     * with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(actWeatherMainInfo: ActWeatherMainInfo?)

    @Update
    fun update(actWeatherMainInfo: ActWeatherMainInfo?)

    @Delete
    fun delete(actWeatherMainInfo: ActWeatherMainInfo?)

    @Query("DELETE FROM act_weather_main_info")
    fun deleteAll()

    @Query("SELECT * FROM act_weather_main_info ORDER BY id ASC")
    fun getActWeatherMainInfoData(): LiveData<List<ActWeatherMainInfo>>

    /**
     * Blocking twin of the LiveData query above. The builder in DatabaseImpl does not allow
     * main-thread queries, so this must run off the main thread.
     */
    @Query("SELECT * FROM act_weather_main_info ORDER BY id ASC")
    fun getActWeatherMainInfoDataNoLive(): List<ActWeatherMainInfo>

    /**
     * COUNT(*) result, so zero means no rows.
     */
    @Query("SELECT COUNT(*) FROM act_weather_main_info")
    fun isTableEmpty(): Int
}
