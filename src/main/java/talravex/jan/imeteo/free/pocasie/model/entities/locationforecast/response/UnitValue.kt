/*
 * Holds a measured quantity as a numeric value with its unit and id strings. Location uses it for
 * temperatures, humidity, precipitation, pressure and dew point.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UnitValue {

    @SerializedName("id")
    @Expose
    var id: String? = null
        private set
    @SerializedName("unit")
    @Expose
    var unit: String? = null
        private set
    @SerializedName("value")
    @Expose
    var value: Double? = null
        private set

}
