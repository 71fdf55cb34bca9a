/*
 * Receives the location forecast response for one widget and draws current conditions from its
 * first forecast hour. A failed call, an unsuccessful or empty response, or an empty hour list
 * each route to settings.loadDataFromDB with the same widget, views and coordinates. On success
 * the feel temperature is computed once and passed both to a background ForecastWeatherTask, when
 * a weather DAO exists, and to the settings methods that fill the RemoteViews.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews

import java.util.Calendar
import java.util.Date

import org.jetbrains.anko.doAsync

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.helpers.methods.FeelTemperatureCalculator
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse.LocationForecastJsonResponse

class ActWeatherMetCallback(val settings: ActWeatherWidgetSettings, private val context: Context,
                            private val appWidgetManager: AppWidgetManager, val appWidgetId: Int,
                            private val views: RemoteViews, val lat: Double, val lon: Double)
    : Callback<LocationForecastJsonResponse> {
    /**
     * A network or parsing failure shows stored data instead of leaving the widget unchanged.
     */
    override fun onFailure(call: Call<LocationForecastJsonResponse>, t: Throwable) {
        settings.loadDataFromDB(context, appWidgetManager, appWidgetId, views, lat, lon)
    }

    override fun onResponse(call: Call<LocationForecastJsonResponse>, response: Response<LocationForecastJsonResponse>) {
        if (response.isSuccessful && response.body()!=null) {
            val hours: List<Forecast> = response.body()!!.properties.getHoursForecast(response.body()!!.geometry)

            // An empty forecast falls back to the database, so the let below never sees an empty
            // forecast.
            val firstHourForecast = hours.firstOrNull() ?: run {
                settings.loadDataFromDB(context, appWidgetManager, appWidgetId, views, lat, lon)
                return
            }

            firstHourForecast?.let {
                // Feel temperature is derived from the current temperature, the dew point and the
                // wind in km/h. A null current temperature throws here.
                val feelTemperature = FeelTemperatureCalculator(firstHourForecast.currentTemperature!!).calculateFeelTemperature(it.dewPoint, it.windKph)

                // The widget is updated from this response only when the first hour carries
                // localization data; otherwise nothing is drawn and no fallback runs.
                it.newApiLocalization?.let { localization ->
                    val weatherCode = localization.weatherCode

                    // The forecast is stored off the calling thread and only when a DAO is set;
                    // the widget is drawn either way.
                    if (settings.actWeatherDao != null) {
                        doAsync(task = ForecastWeatherTask(this, firstHourForecast, feelTemperature, weatherCode))
                    }

                    settings.setWeatherStateAndIcon(views, appWidgetManager, context, weatherCode, lat,lon, Date())

                    val time = Calendar.getInstance()
                    time.time = Date()
                    // Wind speed is passed in metres per second and converted to Double, and the
                    // current moment is used as the update time.
                    settings.setTemperatureAndWind(views, appWidgetManager, it.currentTemperature!!, feelTemperature, it.windMps!!.toDouble(), it.windDirection!!, time)
                }

            }
        }else {
            settings.loadDataFromDB(context, appWidgetManager, appWidgetId, views, lat, lon)
        }
    }
}
