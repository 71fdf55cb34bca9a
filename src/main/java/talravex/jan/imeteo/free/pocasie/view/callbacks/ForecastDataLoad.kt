/*
 * Declares one callback that hands a list of Forecast items to its implementer.
 */
package talravex.jan.imeteo.free.pocasie.view.callbacks

import java.util.ArrayList

import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast

interface ForecastDataLoad {
    fun dataLoaded(forecats: ArrayList<Forecast>)
}
