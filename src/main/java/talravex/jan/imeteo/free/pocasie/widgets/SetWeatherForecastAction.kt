/*
 * Replaces the widget's stored current-weather row in the background. It then draws either the
 * days or the hours forecast on the UI thread and requests the current weather. All widget state
 * comes from the WeatherForecastCallback.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ForecastWeatherWidgets

internal class SetWeatherForecastAction(

        private val currentWeather: ForecastWeatherWidgets,
        private val daysForecast: ArrayList<Forecast>?,
        private val hoursForecast: ArrayList<Forecast>,
        private val currentState: Forecast,
        private val callback: WeatherForecastCallback

) : (AnkoAsyncContext<WeatherForecastCallback>) -> Unit {

    override fun invoke(ctx: AnkoAsyncContext<WeatherForecastCallback>) {

        if (callback.settings.forecastWidgetDao != null) {

            // The widget's old row is deleted before the insert, so each widget id keeps one
            // stored entry. Without a DAO nothing is stored, but the views are still drawn.
            callback.settings.forecastWidgetDao!!.deleteForWidget(callback.appWidgetId)
            callback.settings.forecastWidgetDao!!.insert(currentWeather)
        }

        ctx.uiThread {

            if (!callback.setHourForecast) {
                // On this branch daysForecast must not be null.
                callback.settings.daysForecast(daysForecast!!, callback.views, callback.appWidgetId, callback.appWidgetManager!!, callback.context, callback.lat, callback.lon)
            } else {

                callback.settings.hoursForecast(hoursForecast, callback.views, callback.appWidgetId, callback.appWidgetManager!!, callback.context, callback.lat, callback.lon)
            }
            // This runs after either forecast and needs a non-null currentTemperature.
            callback.settings.getCurrentWeatherFromMeteoidata(callback.lat, callback.lon, callback.context, callback.appWidgetId, callback.appWidgetManager,
                    callback.views, currentState.forDate, currentState.currentTemperature!!, currentWeather.weatherState)
        }
    }
}
