/*
 * Room DAO for settings, the two weather-localization tables and user_last_location. Reads other
 * than actWeatherLocalizationData and numberOrRows use LIMIT 1, so they return at most one row.
 * Each comes as LiveData or as a blocking list. The overloaded insert and update choose the table
 * by the type of their argument.
 */
package talravex.jan.imeteo.free.pocasie.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import talravex.jan.imeteo.free.pocasie.model.entities.UserLastLocation
import talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization.WeatherLocalizationDatum
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.LocationWeatherLocalization
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings

@Dao
interface SettingsDao {
    /**
     * IGNORE keeps the stored settings on a key clash and returns -1. To change them, use update,
     * which returns the number of rows changed.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(settings: Settings?): Long

    @Update
    fun update(settings: Settings?): Int

    /**
     * Same name as the Settings insert, but it uses REPLACE, so a row with the same key is
     * overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(weatherLocalization: WeatherLocalizationDatum?)

    @Update
    fun update(weatherLocalization: WeatherLocalizationDatum?)

    @Delete
    fun delete(weatherLocalization: WeatherLocalizationDatum?)

    @Delete
    fun delete(settings: Settings?)

    /**
     * IGNORE drops the new row when its key already exists. Calling deleteUserLastLocation first
     * lets a new location be stored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertLastLocation(userLastLocation: UserLastLocation?)

    @Query("DELETE FROM weather_localization_table")
    fun deleteAllWeatherLocalizationData()

    @Query("DELETE FROM settings")
    fun deleteAll()

    /**
     * Unlike getWeatherLocalizationData, this returns every row and blocks the caller.
     */
    @get:Query("SELECT * FROM weather_localization_table")
    val actWeatherLocalizationData: List<WeatherLocalizationDatum>

    @Query("SELECT * FROM weather_localization_table LIMIT 1")
    fun getWeatherLocalizationData(): LiveData<List<WeatherLocalizationDatum>>

    @Query("SELECT * FROM settings LIMIT 1")
    fun getSettings(): LiveData<List<Settings>>

    @Query("SELECT * FROM settings LIMIT 1")
    fun getListSettings(): List<Settings>

    /**
     * Same query as getListSettings. An empty list means no settings row exists yet.
     */
    @Query("SELECT * FROM settings LIMIT 1")
    fun getOneTimeSettings(): List<Settings>

    /**
     * Counts rows of user_last_location, not of settings. Zero means no location is stored.
     */
    @Query("SELECT COUNT(*) FROM user_last_location")
    fun numberOrRows(): Int

    //=============================================================================================//
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(locationWeatherLocalization: LocationWeatherLocalization?)

    @Query("SELECT * FROM weather_location_localization LIMIT 1")
    fun getLocationWeatherLocalizationLiveData(): LiveData<List<LocationWeatherLocalization>>

    @Query("SELECT * FROM weather_location_localization LIMIT 1")
    fun getLocationWeatherLocalizationDataTableData(): List<LocationWeatherLocalization>

    @Query("DELETE FROM weather_location_localization")
    fun deleteAllLocationWeatherLocalizationData()

    //USER LOCATION
    //=============================================================================================//
    @Query("SELECT * FROM user_last_location LIMIT 1")
    fun getUserLastLocation(): UserLastLocation?

    @Query("DELETE FROM user_last_location")
    fun deleteUserLastLocation()
}
