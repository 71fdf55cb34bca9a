/*
 * Gson model for the weather localization payload, holding its list under the
 * weather_localization_data key.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActWeatherLocalization {
    @SerializedName("weather_localization_data")
    @Expose
    var weatherLocalizationData: List<WeatherLocalizationDatum>? = null

}
