/*
 * Function object meant as an Anko doAsync body. Invoking it inserts the single Forecast it was
 * built with into the ForecastDao it holds, so each stored forecast can be queued as its own
 * background task.
 */
package talravex.jan.imeteo.free.pocasie.helpers

import org.jetbrains.anko.AnkoAsyncContext

import talravex.jan.imeteo.free.pocasie.model.dao.ForecastDao
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast

internal class InsertForecastLambda(private val forecast: Forecast,
                                    private val scheduler: WeatherNotificationJobScheduler,
                                    private val forecastDao: ForecastDao) : Function1<AnkoAsyncContext<WeatherNotificationJobScheduler>, Unit> {
    override fun invoke(p1: AnkoAsyncContext<WeatherNotificationJobScheduler>) {
        forecastDao.insert(forecast)
    }
}
