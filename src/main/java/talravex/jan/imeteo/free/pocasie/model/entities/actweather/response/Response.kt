package talravex.jan.imeteo.free.pocasie.model.entities.actweather.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "response" element of the station's current-weather XML.
 */
class Response {
    @Expose
    @SerializedName("current_observation")
    var currentObservation: CurrentObservation? = null
}
