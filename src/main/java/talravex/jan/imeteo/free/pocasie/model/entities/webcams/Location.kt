/*
 * A webcam's place from JSON. Latitude and longitude are nullable numbers, and ActMain passes a
 * missing one to the detail screen as 0.0.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.webcams

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Location {

    @SerializedName("city")
    @Expose
    var city: String? = null
    @SerializedName("country")
    @Expose
    var country: String? = null
    @SerializedName("latitude")
    @Expose
    var latitude: Double? = null
    @SerializedName("longitude")
    @Expose
    var longitude: Double? = null
}
