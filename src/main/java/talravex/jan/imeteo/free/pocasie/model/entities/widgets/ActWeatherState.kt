/*
 * Holds one widget's current weather reading, keyed by its widget id, with latitude and longitude
 * defaulting to 0.0 when not given.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.widgets

import java.util.Date

class ActWeatherState(
    val appWidgetId: Int,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val temperature: Double,
    val feelsTemperature: Double,
    val updateTime: Date,
    val windSpeed: Double,
    val weatherState: String,
    val windDirection: String
)
