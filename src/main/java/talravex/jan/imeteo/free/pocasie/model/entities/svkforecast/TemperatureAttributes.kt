/*
 * Holds temperature values and their unit as strings read from the keys minday, min, maxnight, max
 * and unit.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.svkforecast

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TemperatureAttributes {
    /**
     * Values stay as text, so convert them before comparing or computing. Expect null for any
     * missing key.
     */
    @SerializedName("minday")
    @Expose
    var minday: String? = null

    @SerializedName("min")
    @Expose
    var min: String? = null

    @SerializedName("maxnight")
    @Expose
    var maxnight: String? = null

    @SerializedName("max")
    @Expose
    var max: String? = null

    @SerializedName("unit")
    @Expose
    var unit: String? = null
}
