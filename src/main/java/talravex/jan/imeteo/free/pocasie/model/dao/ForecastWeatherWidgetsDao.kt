package talravex.jan.imeteo.free.pocasie.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ForecastWeatherWidgets

@Dao
interface ForecastWeatherWidgetsDao {
    //Add Data to DB
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(forecastWeatherWidgets: ForecastWeatherWidgets?)

    /**
     * Matches by primary key. Nothing changes if the row is absent.
     */
    @Update
    fun update(forecastWeatherWidgets: ForecastWeatherWidgets?)

    @Delete
    fun delete(forecastWeatherWidgets: ForecastWeatherWidgets?)

    /**
     * The rows whose temperatureMin differs from the argument: callers pass 666.0, the marker of the
     * current-weather row, and get the hour and day rows, as the implementation does.
     */
    @Query("SELECT * FROM widgets_forecast_weather WHERE appWidgetId= :appWidgetId AND temperatureMin != :temperatureMin")
    fun getWidgetWeatherForecast(appWidgetId: Int, temperatureMin: Double): List<ForecastWeatherWidgets>

    @Query("SELECT * FROM widgets_forecast_weather WHERE appWidgetId= :appWidgetId AND temperatureMin= :temperatureMin LIMIT 1")
    fun getWidgetWeatherForecastItem(appWidgetId: Int, temperatureMin: Double): ForecastWeatherWidgets?

    @Query("DELETE FROM widgets_forecast_weather WHERE appWidgetId= :appWidgetId")
    fun deleteForWidget(appWidgetId: Int)
}
