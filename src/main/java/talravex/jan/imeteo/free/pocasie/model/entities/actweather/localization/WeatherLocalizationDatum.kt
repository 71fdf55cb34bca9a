/*
 * Gson model of one localization entry, mapping a cw code to weather text and to day and night
 * icon and background strings.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.actweather.localization

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WeatherLocalizationDatum {
    /**
     * Has no Gson annotations, unlike the other fields, and stays 0 unless code assigns it.
     */
    var idInt: Int = 0
    @SerializedName("cw")
    @Expose
    var cw: String? = null
    @SerializedName("weather")
    @Expose
    var weather: String? = null
    @SerializedName("weather_local")
    @Expose
    var weatherLocal: String? = null
    @SerializedName("ic_day")
    @Expose
    var icDay: String? = null
    @SerializedName("ic_night")
    @Expose
    var icNight: String? = null
    @SerializedName("bg_day")
    @Expose
    var bgDay: String? = null
    @SerializedName("bg_night")
    @Expose
    var bgNight: String? = null
}
