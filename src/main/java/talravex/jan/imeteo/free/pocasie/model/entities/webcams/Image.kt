/*
 * Describes a webcam image read from JSON: current and daylight entries, the available sizes, and
 * two Int values under interval and update. Every field is nullable and starts as null.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.webcams

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Image {

    @SerializedName("current")
    @Expose
    var current: Current? = null

    @SerializedName("daylight")
    @Expose
    var daylight: Daylight? = null

    @SerializedName("interval")
    @Expose
    var interval: kotlin.Int? = null

    @SerializedName("sizes")
    @Expose
    var sizes: Sizes? = null

    @SerializedName("update")
    @Expose
    var update: kotlin.Int? = null

}
