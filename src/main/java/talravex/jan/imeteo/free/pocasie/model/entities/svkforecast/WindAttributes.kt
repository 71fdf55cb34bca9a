/*
 * Wind direction, speed and unit as raw strings. Speed must be parsed and read together with unit,
 * since no conversion happens here.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.svkforecast

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WindAttributes {
    @SerializedName("direction")
    @Expose
    var direction: String? = null

    @SerializedName("speed")
    @Expose
    var speed: String? = null

    @SerializedName("unit")
    @Expose
    var unit: String? = null
}
