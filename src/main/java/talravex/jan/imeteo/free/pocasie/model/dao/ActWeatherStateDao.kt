/*
 * Room DAO for the current-weather rows of each widget in widget_act_weather_state, which are
 * keyed by latitude, longitude and appWidgetId.
 */
package talravex.jan.imeteo.free.pocasie.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ActWeatherState

@Dao
interface ActWeatherStateDao {
    //Add Data to DB
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(actWeatherState: ActWeatherState?)

    @Update
    fun update(actWeatherState: ActWeatherState?)

    @Delete
    fun delete(actWeatherState: ActWeatherState?)

    /**
     * LIMIT 1 keeps the list to at most one row, even when a widget has rows for several
     * coordinates. The list is empty when the widget has none.
     */
    @Query("SELECT * FROM widget_act_weather_state WHERE appWidgetId= :appWidgetId LIMIT 1")
    fun getWidgetWeatherState(appWidgetId: Int): List<ActWeatherState>

    @Query("DELETE FROM widget_act_weather_state WHERE appWidgetId= :appWidgetId")
    fun deleteForWidget(appWidgetId: Int)
}
