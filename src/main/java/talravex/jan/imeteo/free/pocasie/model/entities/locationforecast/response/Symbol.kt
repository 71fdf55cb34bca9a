/*
 * Holds a weather symbol as an id string plus an integer number. Gson fills both, and each stays
 * null if absent.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Symbol {

    @SerializedName("id")
    @Expose
    var id: String? = null
        private set
    @SerializedName("number")
    @Expose
    var number: Int? = null
        private set

}
