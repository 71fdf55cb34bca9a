/*
 * One forecast entry combining date, temperature, bio, wind, text and status. Every part is
 * nullable because each JSON key may be missing.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.svkforecast

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Record {
    /**
     * The JSON key "attributes" lands in dateAttributes, so the wire name differs from the
     * property name.
     */
    @SerializedName("attributes")
    @Expose
    var dateAttributes: DateAttributes? = null

    @SerializedName("temperature")
    @Expose
    var temperature: Temperature? = null

    @SerializedName("bio")
    @Expose
    var bio: Bio? = null

    @SerializedName("wind")
    @Expose
    var wind: Wind? = null

    @SerializedName("text")
    @Expose
    var text: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null
}
