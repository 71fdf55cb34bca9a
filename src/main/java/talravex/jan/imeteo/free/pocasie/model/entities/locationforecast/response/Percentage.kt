/*
 * Pairs an id string with a percent value, which Location uses for cloud cover and fog. Both stay
 * null when their keys are missing.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.locationforecast.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Percentage {

    @SerializedName("id")
    @Expose
    var id: String? = null
        private set
    @SerializedName("percent")
    @Expose
    var percent: Double? = null
        private set

}
