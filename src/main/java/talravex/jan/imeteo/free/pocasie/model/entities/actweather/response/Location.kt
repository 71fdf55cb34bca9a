package talravex.jan.imeteo.free.pocasie.model.entities.actweather.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The station's place; like the observation, every value is kept as text.
 */
class Location {
    @Expose
    @SerializedName("name")
    var name: String? = null
    @Expose
    @SerializedName("lat")
    var lat: String? = null
    /**
     * The JSON key is "lng". The Kotlin name may change, but the SerializedName value must stay.
     */
    @Expose
    @SerializedName("lng")
    var lng: String? = null
    @Expose
    @SerializedName("alt")
    var alt: String? = null
}
