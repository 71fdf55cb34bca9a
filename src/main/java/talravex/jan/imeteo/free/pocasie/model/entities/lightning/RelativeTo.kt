/*
 * Bearing and distance, in kilometres and miles, measured from the lat/long point given here.
 */
package talravex.jan.imeteo.free.pocasie.model.entities.lightning

import com.google.gson.annotations.SerializedName

data class RelativeTo (
    @SerializedName("lat") var lat: Float,
    @SerializedName("long") var _long: Float,
    @SerializedName("bearing") var bearing: Int,
    @SerializedName("bearingENG") var bearingENG: String,
    @SerializedName("distanceKM") var distanceKM: Float,
    @SerializedName("distanceMI") var distanceMI : Float
)
