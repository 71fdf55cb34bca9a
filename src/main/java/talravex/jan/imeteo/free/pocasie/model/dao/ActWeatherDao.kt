/*
 * Room data-access interface for the act_weather table: it writes rows, clears them, and reads
 * them either as LiveData that emits again on table changes or as blocking lists.
 */
package talravex.jan.imeteo.free.pocasie.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeather

@Dao
interface ActWeatherDao {
    /**
     * REPLACE deletes any row with the same key before inserting, and the returned Long is the id
     * of the new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(actWeather: ActWeather?): Long

    @Update
    fun update(actWeather: ActWeather?): Int

    @Delete
    fun delete(actWeather: ActWeather?)

    @Query("DELETE FROM act_weather")
    fun deleteAll()

    @Query("SELECT * FROM act_weather ORDER BY id ASC")
    fun getActWeatherData(): LiveData<List<ActWeather>>

    @Query("SELECT * FROM act_weather ORDER BY id ASC")
    fun getActWeatherOneTimeData(): List<ActWeather>

    @Query("SELECT * FROM act_weather WHERE id=:city")
    fun getActWeatherDataByCity(city: String?): List<ActWeather>

    /**
     * Returns the row count, so zero means the table is empty.
     */
    @Query("SELECT COUNT(*) FROM act_weather")
    fun isTableEmpty(): Int
}
