/*
 * Holds the "record" list of Record entries. The list is null, not empty, when the key is absent.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.svkforecast

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Forecast {
    @SerializedName("record")
    @Expose
    var record: List<Record>? = null

}
