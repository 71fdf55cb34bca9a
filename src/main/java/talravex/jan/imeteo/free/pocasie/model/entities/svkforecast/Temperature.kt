/*
 * Temperature block holding string attributes plus day and night texts.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.svkforecast

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Temperature {
    @SerializedName("attributes")
    @Expose
    var temperatureAttributes: TemperatureAttributes? = null

    /**
     * Typed Any, so Gson fills it with whatever JSON shape arrives: a string, number, list or map.
     * Check the type before use.
     */
    @SerializedName("day_text")
    @Expose
    var dayText: Any? = null

    @SerializedName("night_text")
    @Expose
    var nightText: Any? = null
}
