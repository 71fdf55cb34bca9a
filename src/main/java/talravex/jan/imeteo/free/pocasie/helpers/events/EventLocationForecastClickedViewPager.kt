/*
 * Holds a Forecast list, a currentPage index, a day flag and a place name.
 */
package talravex.jan.imeteo.free.pocasie.helpers.events

import java.util.ArrayList
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast

class EventLocationForecastClickedViewPager(val forecasts: ArrayList<Forecast>, val currentPage:Int, val isDay:Boolean, val placeName:String) {

}
