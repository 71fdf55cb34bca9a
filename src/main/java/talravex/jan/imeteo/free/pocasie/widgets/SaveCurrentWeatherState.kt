/*
 * Anko async body that replaces one widget's stored current weather. It deletes that widget's
 * ActWeatherState rows and inserts a new one built from the forecast values, the callback's
 * coordinates, the description and the current time.
 */
package talravex.jan.imeteo.free.pocasie.widgets

import java.util.Date
import org.jetbrains.anko.AnkoAsyncContext
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.entities.widgets.ActWeatherState

internal class CurrentWeatherAsyncTask(
    private val callback: CurrentWeatherCallback,
    private val currentState: Forecast, private val weatherDescription: String
) : Function1<AnkoAsyncContext<CurrentWeatherCallback>, Unit> {
    override fun invoke(it: AnkoAsyncContext<CurrentWeatherCallback>) {
        // store in database
        if (callback.settings.actWeatherDao != null) {
            callback.settings.actWeatherDao!!.deleteForWidget(callback.appWidgetId)
            callback.settings.actWeatherDao!!.insert(
                ActWeatherState(
                    callback.appWidgetId, callback.lat, callback.lon, currentState.currentTemperature!!,
                    currentState.currentTemperature!!, Date(),
                    currentState.windMps!!, weatherDescription, currentState.windDirection!!
                )
            )
        }
    }
}
