/*
 * Wraps the forecast's list of Time entries from the key "time". The list is null, not empty, when
 * that key is missing.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Product {

    @SerializedName("time")
    @Expose
    var times: List<Time>? = null
        private set

}
