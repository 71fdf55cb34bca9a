/*
 * Bundles a Sheet1 city, its Forecast and an optional localization list; the list may be null, so
 * receivers must handle its absence.
 */
package talravex.jan.imeteo.free.pocasie.helpers.events

import talravex.jan.imeteo.free.pocasie.model.entities.autocomplete.Sheet1
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.Forecast
import talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization.LocationWeatherLocalization

class EventLocationForecastClicked(val city: Sheet1, val forecast: Forecast,  val localization: List<LocationWeatherLocalization>?) {

}
