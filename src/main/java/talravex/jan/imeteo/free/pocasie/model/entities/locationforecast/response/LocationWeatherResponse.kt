/*
 * Top-level object that a location forecast is read into, holding the "weatherdata" section, which
 * is null if absent.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LocationWeatherResponse {

    @SerializedName("weatherdata")
    @Expose
    var weatherData: WeatherData? = null

}
