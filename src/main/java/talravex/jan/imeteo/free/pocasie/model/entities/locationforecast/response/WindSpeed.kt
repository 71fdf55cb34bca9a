/*
 * Gives wind speed in two forms, an integer beaufort value and a Double from the key "mps",
 * together with id and name strings. Each stays null when its key is missing.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WindSpeed {

    @SerializedName("beaufort")
    @Expose
    var beaufort: Int? = null
        private set
    @SerializedName("id")
    @Expose
    var id: String? = null
        private set
    @SerializedName("mps")
    @Expose
    var mps: Double? = null
        private set
    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

}
