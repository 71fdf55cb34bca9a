/*
 * Wraps one text value from JSON key value, null when that key is absent.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.svkforecast

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BioAttributes {
    @SerializedName("value")
    @Expose
    var value: String? = null
}
