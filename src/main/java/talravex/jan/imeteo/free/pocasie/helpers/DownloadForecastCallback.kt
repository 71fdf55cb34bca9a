/*
 * Handles the result of a location forecast download for the weather notification job. A network
 * failure, or a response that yields no daily forecasts, falls back to
 * scheduler.loadactWeatherDataFromDB with the stored settings. Otherwise the future daily and
 * hourly forecasts are stored through the scheduler's insertAll, old rows are deleted, and the
 * hourly list goes to setActWeatherNotificationState. Database work runs inside Anko doAsync
 * blocks.
 */
package talravex.jan.imeteo.free.pocasie.helpers

import java.util.Calendar
import java.util.Date

import org.jetbrains.anko.doAsync

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import talravex.jan.imeteo.free.pocasie.model.database.DatabaseImpl
import talravex.jan.imeteo.free.pocasie.model.dao.SettingsDao
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.newApiResponse.LocationForecastJsonResponse
import talravex.jan.imeteo.free.pocasie.model.entities.settings.Settings

class DownloadForecastCallback(
        private val scheduler: WeatherNotificationJobScheduler,
        private val settings: Settings,
        private val settingsDao: SettingsDao
) : Callback<LocationForecastJsonResponse> {

    /**
     * Any transport failure, such as a missing connection, falls back to forecasts already in the
     * database.
     */
    override fun onFailure(call: Call<LocationForecastJsonResponse>, throwable: Throwable) {
        doAsync {
            scheduler.loadactWeatherDataFromDB(settings)
        }
    }

    override fun onResponse(call: Call<LocationForecastJsonResponse>, response: Response<LocationForecastJsonResponse>) {
        // An unsuccessful HTTP status or a null body ends here, with no scheduler call.
        if (response.isSuccessful) {

            val calendar = Calendar.getInstance()
            calendar.time = Date()

            response.body()?.let { body ->
                doAsync {
                    val threeHoursForecasts = body.properties.getHoursForecast(body.geometry)
                    val daysForecasts = body.properties.getDaysForecast(body.geometry)

                    // With no daily forecasts, nothing is stored and cached data is used instead.
                    if (daysForecasts.isNullOrEmpty()) {
                        scheduler.loadactWeatherDataFromDB(settings)
                    } else {

                        val datenowTimestamp = System.currentTimeMillis()

                        scheduler.apply {
                            val forecastDao = DatabaseImpl.getInstance(application).forecastDao()

                            // insert all forecasts for future date
                            insertAll(daysForecasts.requireNoNulls().filter { forecast -> (forecast.forDate.time > datenowTimestamp) == true }, forecastDao)
                            // Both filters are strict, so with now at 1000 a forecast at 1000 is
                            // dropped and one at 1001 kept; requireNoNulls throws if any element
                            // is null.
                            insertAll(threeHoursForecasts.requireNoNulls().filter { forecast -> (forecast.forDate.time > datenowTimestamp) == true }, forecastDao)
                            // Runs after the inserts and uses the same timestamp as the filters.
                            forecastDao.deleteOldForecasts(datenowTimestamp)
                        }


                        // Daily forecasts stay stored even when the hourly list is empty.
                        if (threeHoursForecasts.isNotEmpty()) {

                            scheduler.setActWeatherNotificationState(settings, settingsDao, threeHoursForecasts)

                        } else {
                            scheduler.loadactWeatherDataFromDB(settings)
                        }
                    }
                }
            }
        }
    }
}
