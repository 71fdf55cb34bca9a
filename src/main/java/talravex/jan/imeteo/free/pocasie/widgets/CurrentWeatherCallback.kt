/*
 * Handles the result of a forecast request for one widget. A successful response with a body sets
 * the icon, temperature and time through the settings object. A failed call, or an unsuccessful or
 * empty response, falls back to loadDataFromDB with the same widget, views and coordinates.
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
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse.LocationForecastJsonResponse

class CurrentWeatherCallback(val settings: ActWeatherWidget11Settings, val context: Context, val appWidgetManager: AppWidgetManager, val appWidgetId: Int,
                             val views: RemoteViews, val lat: Double, val lon: Double) : Callback<LocationForecastJsonResponse> {
    /**
     * Network and conversion errors take the same database fallback as an unsuccessful HTTP
     * response.
     */
    override fun onFailure(call: Call<LocationForecastJsonResponse>, t: Throwable) {
        settings.loadDataFromDB(context, appWidgetManager, appWidgetId, views, lat, lon)
    }

    override fun onResponse(call: Call<LocationForecastJsonResponse>, response: Response<LocationForecastJsonResponse>) {
        // A successful status can still carry a null body, so both checks guard the !! on the next
        // line.
        if (response.isSuccessful && response.body() != null) {
            val locationForecast = response.body()!!
            // An empty hourly forecast takes the database fallback; an hour without a forecast
            // item returns without updating the widget.
            val currentForecast = locationForecast.properties.getHoursForecast(locationForecast.geometry).firstOrNull() ?: run {
                settings.loadDataFromDB(context, appWidgetManager, appWidgetId, views, lat, lon)
                return
            }
            val forecastItem = currentForecast.newApiLocalization ?: return
            val smSymbolCode = forecastItem.weatherCode
            // Date() passes the current moment rather than the forecast hour's own time.
            settings.setWeatherIcon(smSymbolCode, context, lat, lon, views, appWidgetManager, appWidgetId, Date())
            // CurrentWeatherAsyncTask runs in the background with a null exception handler. The
            // temperature and time update below does not wait for it.
            doAsync(null, CurrentWeatherAsyncTask(this@CurrentWeatherCallback, currentForecast, smSymbolCode))
            val celendar = Calendar.getInstance()
            celendar.time = Date()
            // The first forecast hour must carry a temperature, because a null value throws here.
            settings.setTemperatureAndTime(currentForecast.currentTemperature!!, celendar, views, appWidgetManager, appWidgetId)

        } else {
            settings.loadDataFromDB(context, appWidgetManager, appWidgetId, views, lat, lon)
        }
    }


}
