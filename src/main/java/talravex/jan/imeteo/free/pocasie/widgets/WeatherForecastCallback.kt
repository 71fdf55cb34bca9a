/*
 * Handles the asynchronous result of a location-forecast request for one home-screen widget. On a
 * successful response with a body, it builds hourly and daily forecasts from the response
 * properties and geometry, turns the first hourly entry into a ForecastWeatherWidgets record
 * stamped with the current time, and hands everything to SetWeatherForecastAction, which runs in
 * the background through doAsync. On a network failure or an unsuccessful or empty response, it
 * asks the settings object to load stored data from the database for the same widget, coordinates
 * and hour flag.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews

import java.util.Date

import org.jetbrains.anko.doAsync

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse.LocationForecastJsonResponse
import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ForecastWeatherWidgets

class WeatherForecastCallback(val settings: ForecastWidgetSettings,
                              val context: Context,
                              val views: RemoteViews,
                              val appWidgetId: Int,
                              val appWidgetManager: AppWidgetManager?,
                              val lat: Double,
                              val lon: Double,
                              val setHourForecast: Boolean) : Callback<LocationForecastJsonResponse> {
    override fun onFailure(call: Call<LocationForecastJsonResponse>, t: Throwable) {
        settings.loadDataFromDB(context, views, appWidgetId, appWidgetManager!!, lat, lon, setHourForecast)

    }

    override fun onResponse(call: Call<LocationForecastJsonResponse>, response: Response<LocationForecastJsonResponse>) {
        // Both the success status and a non-null body are required; any other response takes the
        // database path below.
        if (response.isSuccessful && response.body() != null) {
            val responseBody: LocationForecastJsonResponse? = response.body()

            val hoursWeatherList = responseBody?.properties?.getHoursForecast(responseBody.geometry)
            val actWeatherSettings = responseBody?.properties?.getDaysForecast(responseBody.geometry)
            // If the hourly list is empty, or its first entry or that entry's localization is
            // null, nothing happens: neither the background task nor the database fallback runs.
            if (hoursWeatherList != null && hoursWeatherList.isNotEmpty()) {

                val item = hoursWeatherList.first()
                val newApiLocalization = item?.newApiLocalization
                if (item != null && newApiLocalization != null) {
                    // The first hour's current temperature goes into temperatureMax and its
                    // localization's localStateSK into weatherState.
                    val actWeather = ForecastWeatherWidgets(id = 0,
                            appWidgetId = appWidgetId,
                            latitude = lat,
                            longitude = lon,
                            temperatureMin = 666.0,
                            temperatureMax = item.currentTemperature!!,
                            updateTime = Date(),
                            weatherState = newApiLocalization.localStateSK)
                    // The callback itself is passed along, carrying the widget's context, views,
                    // id, manager, coordinates and hour flag.
                    doAsync(task = SetWeatherForecastAction(actWeather, actWeatherSettings, hoursWeatherList, item, this))
                }
            }

        } else {
            settings.loadDataFromDB(context, views, appWidgetId, appWidgetManager!!, lat, lon, setHourForecast)

        }
    }

}
