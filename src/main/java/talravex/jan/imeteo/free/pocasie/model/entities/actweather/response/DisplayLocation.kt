package talravex.jan.imeteo.free.pocasie.model.entities.actweather.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The place an observation is shown for (<display_location>).
 */
class DisplayLocation {
    @Expose
    @SerializedName("full")
    var full: String? = null
    @Expose
    @SerializedName("city")
    var city: String? = null
    @Expose
    @SerializedName("country")
    var country: String? = null
    @Expose
    @SerializedName("latitude")
    var latitude: String? = null
    @Expose
    @SerializedName("longitude")
    var longitude: String? = null
    @Expose
    @SerializedName("elevation")
    var elevation: String? = null
}
