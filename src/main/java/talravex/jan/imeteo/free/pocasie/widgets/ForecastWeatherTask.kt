/*
 * Saves the current weather for one widget as an ActWeatherState row. The row uses the callback's
 * widget id and coordinates plus the given forecast values. The class is a function that runs with
 * an Anko async context, which it ignores.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import java.util.Date
import org.jetbrains.anko.AnkoAsyncContext
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ActWeatherState

internal class ForecastWeatherTask(private val outer: ActWeatherMetCallback, private val currentState: Forecast, private val calculateFeelTemp: Double, private val weatherDescription: String) : (AnkoAsyncContext<ActWeatherMetCallback>) -> Unit {
    override fun invoke(p1: AnkoAsyncContext<ActWeatherMetCallback>) {
        outer.settings.actWeatherDao!!.deleteForWidget(outer.appWidgetId)
        // Throws NullPointerException if the forecast lacks temperature, wind speed or wind
        // direction; Date() stamps the time of saving.
        outer.settings.actWeatherDao!!.insert(ActWeatherState(outer.appWidgetId, outer.lat, outer.lon, currentState.currentTemperature!!, calculateFeelTemp, Date(), currentState.windMps!!,
            weatherDescription, currentState.windDirection!!))
    }

}
