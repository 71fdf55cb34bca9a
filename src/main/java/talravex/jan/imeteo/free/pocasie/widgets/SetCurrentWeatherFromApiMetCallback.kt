/*
 * Turns a forecast reply for one widget instance into its current-weather display. The first
 * hourly entry supplies the temperature, wind and weather code, and a feels-like value is derived
 * from it. That entry is saved through the widget's DAO on a background thread while the display
 * is updated at once. Failed calls, unsuccessful or empty replies and an empty hour list all fall
 * back to loadDataFromDB with the same arguments.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import java.util.Calendar
import java.util.Date
import org.jetbrains.anko.doAsync
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import talravex.jan.imeteo.free.pocasie.helpers.methods.FeelTemperatureCalculator
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse.LocationForecastJsonResponse
import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ActWeatherState
import talravex.jan.imeteo.free.pocasie.widgets.data_objec.ActWeatherSettingsObject

class SetCurrentWeatherFromApiMetCallback(private val widget: ActWeatherWidget, private val context: Context, private val appWidgetManager: AppWidgetManager, private val appWidgetId: Int, private val lat: Double, private val lon: Double, private val actWeatherSettingsObject: ActWeatherSettingsObject) : Callback<LocationForecastJsonResponse> {

    /**
     * Any transport failure hands the same widget id, coordinates and settings to loadDataFromDB.
     */
    override fun onFailure(call: Call<LocationForecastJsonResponse>, t: Throwable) {
        widget.loadDataFromDB(context, appWidgetManager, appWidgetId, lat, lon, actWeatherSettingsObject)
    }

    override fun onResponse(call: Call<LocationForecastJsonResponse>, response: Response<LocationForecastJsonResponse>) {
        if (response.isSuccessful && response.body() != null) {
            // Only the first hourly entry is used as the current conditions; an empty hour list
            // falls back to the stored state.
            val data = response.body()!!.properties.getHoursForecast(response.body()!!.geometry).firstOrNull()

            if (data != null) {
                // The feels-like temperature is derived from the air temperature, the dew point
                // and the wind speed in kph.
                val feelsTemperature = FeelTemperatureCalculator(data.currentTemperature!!).calculateFeelTemperature(data.dewPoint, data.windKph)
                // Without a weather code the handler returns here, so neither the database nor the
                // display is touched.
                val weatherCode = data.newApiLocalization?.weatherCode ?: return

                // The delete and insert run off the main thread, and deleting first makes the
                // insert replace what was stored for this appWidgetId. If actWeatherDao is null,
                // nothing is saved, but the display below is still updated.
                doAsync {
                    widget.actWeatherDao?.let { db ->
                        db.deleteForWidget(appWidgetId)
                        db.insert(ActWeatherState(appWidgetId, lat, lon, data.currentTemperature!!, feelsTemperature, Date(), data.windMps!!, weatherCode, data.windDirection!!))
                    }
                }

                widget.setWeatherStateAndIcon(appWidgetManager, appWidgetId, context, weatherCode, lat, lon, Date(), actWeatherSettingsObject)
                // The current time becomes the widget's update time, shown later as day, month and
                // time.
                val calendar = Calendar.getInstance()
                calendar.time = Date()
                widget.setTemperatureAndWind(appWidgetManager, appWidgetId, data.currentTemperature!!, feelsTemperature, data.windMps!!, data.windDirection!!, calendar, actWeatherSettingsObject)
            } else {
                widget.loadDataFromDB(context, appWidgetManager, appWidgetId, lat, lon, actWeatherSettingsObject)
            }
        } else {
            widget.loadDataFromDB(context, appWidgetManager, appWidgetId, lat, lon, actWeatherSettingsObject)
        }
    }
}
