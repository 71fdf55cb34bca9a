package talravex.jan.imeteo.free.pocasie.model.entities.actweather.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The <response> element of a station's current-weather XML: the station's place and its latest
 * observation. Like CurrentObservation, every value is kept as text.
 */
class Response {
    @Expose
    @SerializedName("location")
    var location: Location? = null
    @Expose
    @SerializedName("current_observation")
    var currentObservation: CurrentObservation? = null

    class Location {
        @Expose
        @SerializedName("name")
        var name: String? = null
        @Expose
        @SerializedName("lat")
        var lat: String? = null
        @Expose
        @SerializedName("lng")
        var lng: String? = null
        @Expose
        @SerializedName("alt")
        var alt: String? = null
    }
}
