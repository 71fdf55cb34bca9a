/*
 * Wraps the wind block. Its "attributes" key becomes windAttributes, which is null when absent.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.svkforecast

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Wind {
    @SerializedName("attributes")
    @Expose
    var windAttributes: WindAttributes? = null
}
