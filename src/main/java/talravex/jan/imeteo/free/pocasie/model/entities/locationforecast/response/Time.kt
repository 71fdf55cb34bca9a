/*
 * Describes one forecast period as a Location reading plus validFrom and validTo, taken from the
 * keys "from" and "to". Turning those JSON strings into Date depends on how the Gson instance
 * parses dates.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Date

class Time {

    @SerializedName("location")
    @Expose
    var location: Location? = null
        private set
    @SerializedName("from")
    @Expose
    var validFrom: Date? = null
        private set
    @SerializedName("to")
    @Expose
    var validTo: Date? = null
        private set

}
