/*
 * Wraps the JSON array stored under location_weather_localization; the list stays null when that
 * key is absent.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.localization

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LocationWeatherLocalizationData {
    @SerializedName("location_weather_localization")
    @Expose
    var locationWeatherLocalizationData: List<LocationWeatherLocalization>? = null
}
