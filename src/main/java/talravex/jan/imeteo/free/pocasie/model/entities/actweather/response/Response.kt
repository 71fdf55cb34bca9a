package talravex.jan.imeteo.free.pocasie.model.entities.actweather.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The station's answer: its place and its current observation, each null when the key is missing.
 */
class Response {
    @Expose
    @SerializedName("location")
    var location: Location? = null
    /**
     * SerializedName maps the snake_case key current_observation onto this camelCase property.
     */
    @Expose
    @SerializedName("current_observation")
    var currentObservation: CurrentObservation? = null
}
