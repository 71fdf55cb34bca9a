/*
 * Stores and reads forecast rows tied to a latitude, longitude and altitude and ordered by a time
 * column. Readers match the location exactly, and some also keep only rows later than a passed
 * now. They then cut the time-ordered result into windows: the first 24 rows, 6 or 7 rows after
 * skipping 24, or up to 168 rows. deleteOldForecasts trims rows before a given time.
 */
package talravex.jan.imeteo.free.pocasie.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast

@Dao
interface ForecastDao {
    /**
     * IGNORE keeps the existing row on a key clash, and the call then returns -1 instead of a row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(forecast: Forecast): Long

    @Update
    fun update(forecast: Forecast): Int

    @Delete
    fun delete(forecast: Forecast)

    @Query("DELETE FROM forecast")
    fun deleteAll()

    @Query("SELECT * FROM forecast")
    fun getAll(): MutableList<Forecast>

    @Query("SELECT * FROM forecast ORDER BY time ASC")
    fun isTableEmpty(): Int

    /**
     * lat and lon are compared with exact Double equality, so callers must pass the stored values
     * exactly. With no now filter, this also returns rows whose time has passed unless
     * deleteOldForecasts removed them.
     */
    @Query("SELECT * FROM forecast WHERE latitude = :lat AND longitude = :lon AND altitude = :alt ORDER BY time ASC LIMIT 24")
    fun getHourRealForecasts(lat: Double, lon: Double, alt: Int): List<Forecast>

    @Query("SELECT * FROM forecast WHERE latitude = :lat AND longitude = :lon AND altitude = :alt AND time > :now ORDER BY time ASC LIMIT 24")
    fun getHourForecasts(lat: Double, lon: Double, alt: Int, now: Long): LiveData<List<Forecast>>

    /**
     * Same window as getHourForecasts, but blocking. Because the filter is time > now, a row
     * stamped exactly now is left out.
     */
    @Query("SELECT * FROM forecast WHERE latitude = :lat AND longitude = :lon AND altitude = :alt  AND time > :now ORDER BY time ASC LIMIT 24")
    fun getHourRealForecasts(lat: Double, lon: Double, alt: Int, now: Long): List<Forecast>

    //        2 days forecast - after 24 hours:
    @Query("SELECT * FROM forecast WHERE latitude = :lat AND longitude = :lon AND altitude = :alt AND time > :now  ORDER BY time ASC LIMIT 6 OFFSET 24")
    fun getDayForecasts(lat: Double, lon: Double, alt: Int, now: Long): LiveData<List<Forecast>>

    //        2 days forecast - after 24 hours:
    @Query("SELECT * FROM forecast WHERE latitude = :lat AND longitude = :lon AND altitude = :alt  AND time > :now ORDER BY time ASC LIMIT 6 OFFSET 24")
    fun getDayRealForecasts(lat: Double, lon: Double, alt: Int, now: Long): List<Forecast>

    //        2 days forecast - after 24 hours:
    @Query("SELECT * FROM forecast WHERE latitude = :lat AND longitude = :lon AND altitude = :alt ORDER BY time ASC LIMIT 7 OFFSET 24")
    fun getDayRealForecasts(lat: Double, lon: Double, alt: Int): List<Forecast>

    /**
     * The test is strictly less than, so a row whose time equals now survives. The time > now
     * readers then keep it stored but do not return it.
     */
    @Query("DELETE FROM forecast WHERE time < :now")
    fun deleteOldForecasts(now: Long)


    @Query("SELECT * FROM forecast WHERE latitude = :lat AND longitude = :lon AND altitude = :alt  ORDER BY time ASC LIMIT 168")
    fun getHourForecasts2(lat: Double, lon: Double, alt: Int): LiveData<List<Forecast>>
}
