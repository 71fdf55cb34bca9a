/*
 * Holds wind direction as Gson reads it: the JSON key "deg" fills degree, alongside id and name
 * strings. Every field is nullable.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WindDirection {

    @SerializedName("deg")
    @Expose
    var degree: Double? = null
        private set
    @SerializedName("id")
    @Expose
    var id: String? = null
        private set
    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

}
