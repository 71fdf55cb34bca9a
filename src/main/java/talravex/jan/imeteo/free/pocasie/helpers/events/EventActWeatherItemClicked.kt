/*
 * Holds the ActWeatherItem passed in at construction; the class has no behavior.
 */
package talravex.jan.imeteo.free.pocasie.helpers.events

import talravex.jan.imeteo.free.pocasie.model.entities.actweather.ActWeatherItem

class EventActWeatherItemClicked(val  actWeatherItem: ActWeatherItem) {
}
