/*
 * Room DAO for svk_forecast_table: an ignoring insert, update, delete, a full clear and one
 * unordered LiveData read.
 */
package talravex.jan.imeteo.free.pocasie.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import talravex.jan.imeteo.free.pocasie.model.entities.svkforecast.dbentities.SvkForecast

@Dao
interface SvkDao {
    /**
     * IGNORE skips a row whose key already exists, so refreshed data only lands after deleteAll or
     * through update.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(svkForecast: SvkForecast?)

    @Update
    fun update(svkForecast: SvkForecast?)

    @Delete
    fun delete(svkForecast: SvkForecast?)

    @Query("DELETE FROM svk_forecast_table")
    fun deleteAll()

    @Query("SELECT * FROM svk_forecast_table")
    fun getAllSvkForecasts(): LiveData<List<SvkForecast>>
}
